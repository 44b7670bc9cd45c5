/*
 * One-method callback through which MatchThread delivers its built exam_start request.
 */
package app.exam.match;

/**
 *  一个泛型单参数回调函数
 */
public interface ItemCallback<T> {
	void accept(T item);
}
