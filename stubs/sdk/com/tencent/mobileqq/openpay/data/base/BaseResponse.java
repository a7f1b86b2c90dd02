// Stand-in for QQ wallet pay (com.tencent.mobileqq.openpay): an answer from the QQ app.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
}
