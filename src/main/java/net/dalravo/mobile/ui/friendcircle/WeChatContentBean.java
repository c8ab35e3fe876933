/*
 * Serializable response holder carrying an error code and message, the text content, a list of
 * image entries and a notice status, exposed through plain getters and setters.
 */
package net.dalravo.mobile.ui.friendcircle;

import java.io.Serializable;
import java.util.ArrayList;

public class WeChatContentBean implements Serializable {
    /**
     * A fixed value keeps serialized instances compatible as long as it is unchanged.
     */
    private static final long serialVersionUID = 908930189617406365L;
    private int ErrorCode;
    private String ErrorInfo;
    private String WeChatContent;
    /**
     * Reuses the nested image bean of FriendCircleBean, so the two types share one image shape.
     */
    private ArrayList<FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean> imgs;
    private int notice_status;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.ErrorCode = errorCode;
    }

    public String getErrorInfo() {
        return ErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.ErrorInfo = errorInfo;
    }

    public String getWeChatContent() {
        return WeChatContent;
    }

    public void setWeChatContent(String weChatContent) {
        WeChatContent = weChatContent;
    }

    public ArrayList<FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<FriendCircleBean.FriendCircleInfoBean.FriendCircleImageBean> imgs) {
        this.imgs = imgs;
    }

    public int getNotice_status() {
        return notice_status;
    }

    public void setNotice_status(int notice_status) {
        this.notice_status = notice_status;
    }

}
