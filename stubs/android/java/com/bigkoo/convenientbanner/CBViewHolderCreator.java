// Stand-in for the ConvenientBanner library's holder factory (banner view): makes one fresh holder per page.
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder extends CBPageAdapter.Holder<?>> {
	Holder createHolder();
}
