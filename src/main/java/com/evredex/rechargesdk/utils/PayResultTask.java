/*
 * Runs one payment call and reports its outcome as a Result posted to a Handler. run() calls the
 * helper's pay with the helper's own recharge parameters and clears the helper's isPaying flag. It
 * then maps the returned code to a string resource name and sends a Message whose what is the
 * value given at construction and whose obj is the Result. Any exception on that path sends code
 * 4102 with a fixed message instead.
 */
package com.evredex.rechargesdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;
import com.evredex.rechargesdk.manager.PaymentManager;

/**
 * 处理支付结果的任务类
 *
 */
final class PayResultTask implements Runnable {

    final SWCallbackListener listener;
    final Handler handler;
    final SWRechargeHelper helper;
    final int what;

    final Context context;
    /**
     * Created once per task; run() fills in its code and message before it is sent.
     */
    Result result;

    PayResultTask(SWRechargeHelper helper, SWCallbackListener listener, Context context, int what, Handler handler) {
        this.helper = helper;
        this.listener = listener;
        this.context = context;
        this.what = what;
        this.handler = handler;
        result = new Result();
    }

    @Override
    public void run() {
        try {
            int resultCode = helper.pay(this.helper.rechargeParams, listener);
            // Logs the code as four hex digits, e.g. 4096 is logged as 0x1000.
            CommonUtils.log(Log.ERROR, "支付结果：" + String.format("0x%04X", resultCode));
            helper.isPaying = false;
            Thread.sleep(200);
            result.setCode(resultCode);
            PaymentManager manager = PaymentManager.getInstance(context);
            // 结果码对应的提示文字资源
            String msgName;
            // A code with no case here gets the unknown-result message.
            switch (resultCode) {
                case 0:
                    msgName = "sw_result_pay_success";
                    break;
                case 4096:
                    msgName = "sw_result_pay_network_error";
                    break;
                case 4097:
                    msgName = "sw_result_pay_failure";
                    break;
                case 4098:
                    msgName = "sw_result_pay_processing";
                    break;
                case 4099:
                    msgName = "sw_result_pay_sign_error";
                    break;
                case 4100:
                    msgName = "sw_result_pay_parameter_error";
                    break;
                case 4101:
                    msgName = "sw_result_pay_internal_error";
                    break;
                case 4102:
                    msgName = "sw_result_pay_calling_error";
                    break;
                case 4112:
                    msgName = "sw_result_pay_cancel";
                    break;
                default:
                    msgName = "sw_result_pay_unknown";
                    break;
            }
            // getIdentifier returns 0 when the name has no string resource, and getString(0) then
            // throws, so the catch below replaces the code with 4102.
            int msgId = manager.getContext().getResources()
                    .getIdentifier(msgName, "string", manager.getContext().getPackageName());
            result.setMsg(manager.getContext().getResources().getString(msgId));
            Message msg = new Message();
            msg.what = what;
            msg.obj = result;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();

            // Reuses 4102, the same code the switch maps to the calling-error message.
            result.setCode(4102);
            result.setMsg("调用失败");
            Message msg = new Message();
            msg.what = what;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
