/*
 * Gathers app-wide constants in one interface: debug switches, string result codes, paging and
 * timeout numbers, request codes, and the server endpoint URLs. Every endpoint is built by joining
 * the shared localhost base with a path. Changing that base therefore moves all requests to
 * another server at once. Interface fields are implicitly public, static and final, so classes can
 * read these directly or by implementing the interface.
 */
package com.bm.loma.utils;

public interface Constants {

	/**
	 * DEBUG is on and DEVELOPER_MODE is off. Because both are compile-time constants, the compiler
	 * can drop code guarded by a false value.
	 */
	public static final boolean DEBUG = true;
	public static final boolean DEVELOPER_MODE = false;
	/**
	 * Result codes are six-character strings, not numbers, so they must be compared with equals.
	 * Success, failure and no-data are each one repeated digit.
	 */
	public static final String SUCCESS_CODE = "000000";
	public static final String FAIL_CODE = "999999";
	public static final String NO_DATA_CODE = "111111";
	public static final int PAGESIZE = 20;
	/**
	 * Three separate timeout values are kept here. Nothing in this file gives their unit, so keep
	 * any change consistent with the client that reads them.
	 */
	public static final int timeOut = 12000;
	public static final int getOut = 60000;
	public static final int connectOut = 15000;
	/**
	 * These codes come in request/result pairs: address uses 3 and 2, and agreement uses 1 and 0.
	 * Keep them distinct from one another and from 115, so a switch on them never matches two
	 * cases.
	 */
	public static final int ADRESS_CODE = 3;
	public static final int ADRESS_CODE_RESUALT = 2;
	public static final String COMPANYTEL = "400-000-0000";
	public static final int XIEYI_CODE = 1;
	public static final int XIEYI_CODE_RESUALT = 0;
	public static final int LOGIN_TO_FORGETREGISTER = 115;

	/**
	 * Base address shared by every endpoint below. The concatenations are compile-time constants,
	 * so classes using them may hold inlined copies and need recompiling after a change.
	 */
	public static final String localhost = "http://203.0.113.10:8080/lm";

	/**
	 * Most endpoint strings end in '?', so a caller appends its query parameters straight after
	 * the constant.
	 */
	public static final String User_Register = localhost
			+ "/mobi/user/RegeditAction/regedit.mobi?";

	public static final String User_Login = localhost
			+ "/mobi/user/LoginAction/login.mobi?";

	public static final String User_Exit = localhost
			+ "/mobi/user/LoginAction/logout.mobi?";

	public static final String JIaMeng = localhost
			+ "/mobi/league/LeagueAction/apply.mobi?";

	public static final String Find_Data = localhost
			+ "/mobi/user/WebUserAction/statisticsTotalUser.mobi?";

	public static final String Find_PassWord = localhost
			+ "/mobi/user/GetBackPasswordAction/getBackPassword.mobi?";

	public static final String Messge_Verify = localhost
			+ "/mobi/user/SmsAuthCodeAction/authCode.mobi?";

	public static final String Messge_Verify_Verify = localhost
			+ "/mobi/user/SmsAuthCodeAction/verification.mobi?";

	/**
	 * The three cost endpoints share the CostAction path and differ only in the action name.
	 */
	public static final String Vip_OrderId_Money = localhost
			+ "/mobi/cost/CostAction/queryFeeAmount.mobi?";

	public static final String Vip_OrderId_ZF = localhost
			+ "/mobi/cost/CostAction/alipayRequest.mobi?";

	public static final String Vip_OrderId_YL = localhost
			+ "/mobi/cost/CostAction/unionPayRequest.mobi?";

	public static final String Publish_Data = localhost
			+ "/mobi/publish/PublishAction/publish.mobi?";

	public static final String Advertisement_Leaflets = localhost
			+ "/mobi/ad/AdAction/getInfo.mobi?";

	public static final String All_Search = localhost
			+ "/mobi/publish/PublishAction/search.mobi?";

	public static final String All_Info = localhost
			+ "/mobi/publish/PublishAction/detail.mobi?";

	public static final String GetTerm = localhost
			+ "/mobi/publish/PublishAction/getConditionKeys.mobi?";

	public static final String SearchNum = localhost
			+ "/mobi/services/SearchProxyAction/searchProxy.mobi?";

	public static final String Collection = localhost
			+ "/mobi/action/UserAction/action.mobi?";

	public static final String Comment = localhost
			+ "/mobi/commentReply/CommentReplyAction/commentReply.mobi?";

	public static final String Comment_List = localhost
			+ "/mobi/commentReply/CommentReplyAction/queryList.mobi?";

	public static final String Own_Info = localhost
			+ "/mobi/user/WebUserAction/userInfo.mobi?";

	public static final String Own_Yan = localhost
			+ "/mobi/user/WebUserAction/userDatum.mobi?";

	public static final String Own_Order = localhost
			+ "/mobi/order/OrderAction/search.mobi?";

	public static final String Myorder_Detial = localhost
			+ "/mobi/order/OrderAction/detail.mobi?";

	public static final String PayInfo = localhost
			+ "/mobi/cost/CostAction/payInfo.mobi?";

	public static final String DeleteOrder = localhost
			+ "/mobi/order/OrderAction/delete.mobi";

	public static final String RemoveOrder = localhost
			+ "/mobi/order/OrderAction/refundApply.mobi?";

	/**
	 * Message endpoints form a set under MsgAction: hint, list, status update and deletion.
	 */
	public static final String MyMessage = localhost
			+ "/mobi/msg/MsgAction/messageHint.mobi?";

	public static final String MessageList = localhost
			+ "/mobi/msg/MsgAction/message.mobi?";

	public static final String ChangeMessageStaue = localhost
			+ "/mobi/msg/MsgAction/updateMessage.mobi?";

	public static final String DeletMessage = localhost
			+ "/mobi/msg/MsgAction/delMessage.mobi?";

	public static final String Complet_Info = localhost
			+ "/mobi/user/WebUserAction/datumSubmit.mobi?";

	public static final String Data_HeShen = localhost
			+ "/mobi/user/WebUserAction/verifyStatus.mobi?";

	public static final String QiangOrder = localhost
			+ "/mobi/order/OrderAction/orderAction.mobi?";

	public static final String All_Collection = localhost
			+ "/mobi/action/UserAction/getUserCollect.mobi?";

	public static final String Home_Banner = localhost
			+ "/mobi/ad/AdAction/queryAdList.mobi?";

	public static final String UpdateOrderStatue = localhost
			+ "/mobi/order/OrderAction/orderProcess.mobi?";

	public static final String AgreeRemoveOrder = localhost
			+ "/mobi/order/OrderAction/refundAction.mobi?";

	public static final String ChangeUserInformation = localhost
			+ "/mobi/user/WebUserAction/updateUserInfo.mobi?";

	public static final String YJ_Search = localhost
			+ "/mobi/publish/PublishAction/searchHistoryList.mobi?";

	public static final String Delete_YJPublish = localhost
			+ "/mobi/action/UserAction/delHistoryPublish.mobi?";

	public static final String Delete_Collection = localhost
			+ "/mobi/action/UserAction/delAction.mobi?";

	public static final String DeletePublish = localhost
			+ "/mobi/publish/PublishAction/delete.mobi?";

	public static final String EditPublish = localhost
			+ "/mobi/publish/PublishAction/update.mobi?";

	/**
	 * Tender endpoints cover release, list, update, detail and delete, all under TenderAction.
	 */
	public static final String Publish_Bid = localhost
			+ "/mobi/tender/TenderAction/releaseTender.mobi?";

	public static final String FindBidList = localhost
			+ "/mobi/tender/TenderAction/getTenderList.mobi?";

	public static final String EditPublish_Bid = localhost
			+ "/mobi/tender/TenderAction/update.mobi?";

	public static final String BidInfo = localhost
			+ "/mobi/tender/TenderAction/getTenderDetail.mobi?";

	public static final String BidDelet = localhost
			+ "/mobi/tender/TenderAction/delete.mobi?";


	public static final String sendLog = localhost
			+ "/mobi/logger/LogAction/revLog.mobi?";
	
	/**
	 * Builds the same URL as PayInfo, so either constant reaches the same server action.
	 */
	public static final String PayInfor = localhost
			+ "/mobi/cost/CostAction/payInfo.mobi?";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";//AppId

}
