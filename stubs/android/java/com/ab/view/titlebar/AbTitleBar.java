// Stand-in for the AndBase library (com.ab.*): the title bar; the app only declares a field of this type.
package com.ab.view.titlebar;

public class AbTitleBar {
}
