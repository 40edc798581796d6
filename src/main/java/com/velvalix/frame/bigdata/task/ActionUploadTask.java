/*
 * Builds one Action record on a worker thread and stores it through DataCache for later upload.
 * There are two paths: an ActionParam passed in is copied by Action's own constructor, while the
 * chained constructors collect loose strings and run() pushes them through Action's setters. Each
 * string a shorter constructor leaves out becomes "". Nothing is written when UmsAgent has no
 * context. Any exception while building or storing is caught and dropped, so run() never throws to
 * its executor.
 */
package com.velvalix.frame.bigdata.task;

import com.velvalix.frame.bigdata.db.DataCache;
import com.velvalix.frame.bigdata.ums.Action;
import com.velvalix.frame.bigdata.ums.ActionParam;
import com.velvalix.frame.bigdata.ums.UmsAgent;

import java.util.HashMap;

/**
 * 功能描述：记录单个行为并缓存到数据库
 */
public class ActionUploadTask implements Runnable {
    private String actionTitle;
    private String passiveObject;
    private String request;
    private String requestParam;
    private String resultFlag;
    private String result;
    private String fromPos;
    private String actionType;
    private String groupType;
    /**
     * When non-null, this takes precedence in run() and every loose string field is ignored.
     */
    ActionParam actionParam;

    public ActionUploadTask(ActionParam actionParam) {
        this.actionParam = actionParam;
    }

    public ActionUploadTask(String actionTitle){
        this(actionTitle, "");
    }

    public ActionUploadTask(String actionTitle, String passiveObject){
        this(actionTitle, passiveObject, "", "");
    }

    public ActionUploadTask(String actionTitle, String passiveObject, String request, String requestParam){
        this(actionTitle, passiveObject, request, requestParam, "", "", "", "", "");
    }

    /**
     * Fills the result flag and result text, while request, request parameter, position, type and
     * group stay "".
     */
    public ActionUploadTask(String actionTitle, String passiveObject, String resultFlag, String result, boolean isTemp){
        this(actionTitle, passiveObject, "", "", resultFlag, result, "", "", "");
    }

    /**
     * Every shorter constructor ends here, and values are stored as given, so a null argument
     * reaches the Action as null rather than "".
     */
    public ActionUploadTask(String actionTitle, String passiveObject, String request, String requestParam, String resultFlag, String result, String fromPos, String actionType, String groupType){
        this.actionTitle = actionTitle;
        this.passiveObject = passiveObject;
        this.request = request;
        this.requestParam = requestParam;
        this.resultFlag = resultFlag;
        this.result = result;
        this.fromPos = fromPos;
        this.actionType = actionType;
        this.groupType = groupType;
    }

    @Override
    public void run() {
        try {
            Action action = null;
            // Example: an ActionParam whose from_pos is "" gives a record with an empty position,
            // whereas the string path with fromPos "" keeps the position FromPosInfo supplied.
            if (null != actionParam) {
                action = new Action(UmsAgent.getContext(), actionParam);
            }else {
                // Each setter here overwrites the init() defaults, so the default title is lost;
                // an empty fromPos keeps the value FromPosInfo supplied.
                action = new Action(UmsAgent.getContext());
                action.setAction_title(actionTitle);
                action.setPassive_object(passiveObject);
                action.setRequest(request);
                action.setRequest_param(requestParam);
                action.setResult_flag(resultFlag);
                action.setResult(result);
                if (!"".equals(fromPos)) {
                    action.setFrome_pos(fromPos);
                }
                action.setAction_type(actionType);
                action.setGroup_type(groupType);
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("message", action.toString());
            // Without a context nothing is written, and the record built above is discarded.
            if (null != UmsAgent.getContext()) {
                DataCache.getInstance(UmsAgent.getContext()).insertMessage(action);
            }
        } catch (Exception e){

        }

    }
}
