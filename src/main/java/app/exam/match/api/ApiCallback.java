package app.exam.match.api;

import app.exam.match.JsonWrapper;

/**
 *  练习模块http请求的基础回调。
 *  练习匹配分为3条线路：
 *   1. startRequest - exam_start ；  请求只有2个参数
 *   2. midRequest   - exam_mid；  请求的参数有7个
 *   3. matchRequest - exam_match；
 */
public interface ApiCallback {
	/**
	 * 请求失败或响应被判为失败时回调
	 * @param code   错误代码
	 * @param error  对应的错误字符串
	 */
	void onFailure(int code, String error);

	/**
	 * 请求成功后，响应的数据都读取到JsonWrapper中
	 * @param code   响应中的code，缺省为0
	 * @param message   响应中的message，缺省为空字符串
	 * @param json   data部分，没有data时为整个响应
	 */
	void onSuccess(int code, String message, JsonWrapper json);
}
