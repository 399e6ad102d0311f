package unnamed;

/**
 * ResultCallback — 带结果类型参数的标记接口。
 */
public interface ResultCallback<R> {
}
