/*
 * Adds no fields, so it carries only repCode and repMsg from ResponseBase.
 */
package com.bm.loma.bean;

public class CommentResponse extends ResponseBase {

}
