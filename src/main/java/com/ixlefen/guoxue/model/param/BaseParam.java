/*
 * Common supertype for this app's request parameter objects; it adds nothing to ACRequestParam.
 */
package com.ixlefen.guoxue.model.param;

import com.base.android.common.http.ACRequestParam;

public class BaseParam extends ACRequestParam {

}
