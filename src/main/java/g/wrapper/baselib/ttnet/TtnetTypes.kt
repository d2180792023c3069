package g.wrapper.baselib.ttnet

// The same call types under the package name some callers import.
typealias ApiCall<T> = app.wrapper.baselib.ttnet.ApiCall<T>
/**
 * Aliases add no new type, so values pass between both package names unchanged.
 */
typealias ApiCallback<T> = app.wrapper.baselib.ttnet.ApiCallback<T>
typealias ApiResponse<T> = app.wrapper.baselib.ttnet.ApiResponse<T>
