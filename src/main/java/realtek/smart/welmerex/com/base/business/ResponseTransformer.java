/*
 * Builds an RxJava transformer that turns both stream errors and unsuccessful business responses
 * into error signals. Upstream errors are first wrapped into an ApiException by
 * ErrorResumeFunction. Each emitted item then passes through ResponseFunction, which fails the
 * stream with MifonResponseException when a BaseMifonResponse reports failure and otherwise
 * re-emits the item.
 */
package realtek.smart.welmerex.com.base.business;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.functions.Function;

public class ResponseTransformer {
    public static <T> ObservableTransformer<T, T> processException() {
        // Because onErrorResumeNext sits before flatMap, a MifonResponseException raised in
        // ResponseFunction reaches the subscriber as is and is not converted into an ApiException.
        return upstream -> upstream.onErrorResumeNext(new ErrorResumeFunction<T>())
                .flatMap(new ResponseFunction<T>());
    }

    /**
     * 检测responseBody的异常
     *
     * @param <T>
     */
    private static class ResponseFunction<T> implements Function<T, Observable<T>> {
        @Override
        public Observable<T> apply(T t) throws Exception {
            if (t instanceof BaseMifonResponse) {
                BaseMifonResponse baseResponse = (BaseMifonResponse) t;
                int code = baseResponse.getResultCode();//获取错误代码
                String msg = baseResponse.getResultDesc();//获取错误提示
                if (!baseResponse.isSuccess()) {
                    // A token-invalid failure triggers the login jump and then still emits the
                    // same error as any other failure.
                    if (baseResponse.isTokenInvalidate()){
                        //跳转登录界面
                        JumpToLoginHelper.INSTANCE.tokenInvalidate(msg);
                    }
                    //将Token失效和其它异常都分发出来
                    ApiExceptionBean bean = new ApiExceptionBean(code, msg);
                    return Observable.error(new MifonResponseException(baseResponse, bean));
                }
                //业务上成功则放行
                return Observable.just(t);
            }
            // Items that are not BaseMifonResponse pass through without any check.
            return Observable.just(t);
        }
    }

    /**
     * 捕获异常
     *
     * @param <T>
     */
    private static class ErrorResumeFunction<T> implements Function<Throwable, Observable<T>> {
        @Override
        public Observable<T> apply(Throwable throwable) throws Exception {
            ApiException bean = new ApiException();
            bean.handleException(throwable);
            return Observable.error(bean);
        }
    }
}
