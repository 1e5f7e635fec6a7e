/*
 * Status codes kept as strings: 200 success, 500 error, 401 authorization error, 501 to 503
 * validation errors.
 */
package com.evdanix.common.constant;

public class HttpConstant {
    public static final String SUCCESS_CODE = "200";

    public static final String ERROR_CODE = "500";

    public static final String AUTH_ERROR_CODE = "401";

    public static final String VLIDATA_ERROR_CODE = "501";

    public static final String VLIDATA_ERROR_CODE_2 = "502";

    public static final String VLIDATA_ERROR_CODE_3 = "503";


}
