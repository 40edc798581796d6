/*
 * Supplies only the click handler to its superclass, which is given the activity and item count
 * and reports the chosen position. The handler wraps that position in a MessageInfo and posts it
 * on the default EventBus, so any registered screen can act on it.
 */
package com.jalririo.yingyudiandu.iflytek.widget;

import android.app.Activity;

import com.jalririo.yingyudiandu.iflytek.bean.MessageInfo;
import com.jalririo.yingyudiandu.listeningexam.widget.EvaluationPopWindowNew;

import org.greenrobot.eventbus.EventBus;

/** 跳题弹窗：the numbered popup; the question chosen goes out on EventBus as MessageInfo{"0", index}. */
public class EvaluationPopWindow extends EvaluationPopWindowNew {

    public EvaluationPopWindow(Activity context, int itemCount) {
        super(context, itemCount, position -> {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setContent("0");
            messageInfo.setSendState(position);
            EventBus.getDefault().post(messageInfo);
        });
    }
}
