package com.bm.loma.bean;

/**
 * 广除了baidu以外的推送
 */
public class PushGCLResponse extends ResponseBase{
}
