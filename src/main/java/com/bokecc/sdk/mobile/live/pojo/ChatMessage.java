/*
 * Holds one chat line and offers three parsers for three message shapes. The constructor reads a
 * live chat push with lowercase keys, setHistoryChat reads a history record with camelCase keys,
 * and setPrivateAnswer reads a private reply whose sender keys start with from. Each parser
 * requires the user id, name, text and time. Each fills defaults only for the optional fields it
 * handles. privIndex is never parsed and changes only through its setter.
 */
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息类
 * 
 */

public class ChatMessage {

	/**
	 * 学生id
	 */
	private String userId;

	/**
	 * 学生name
	 */
	private String userName;

    /**
     * Becomes an empty string when the source omits it, in the two parsers that read it;
     * setPrivateAnswer leaves it untouched.
     */
    private String userCustomMark;

	/**
	 * 聊天信息
	 */
	private String message;

	/**
	 * 发送时间
	 */
	private String time;

	/**
	 * 是否公开聊天
	 */
	private boolean publicFlag;

	/**
	 * 聊天记录id
	 */
	private String chatId;

	/**
	 * 私聊的隐私性
	 */
	private int privIndex;

	/**
	 * 头像
	 */
	private String avatar;

	/**
	 * 用户角色
	 */
	private String userRole;

    /**
     * 聊天状态
     */
    private String status;

	/**
	 * 角色
	 */
	private int classRole;

    /**
     * 分组id
     */
    private String groupId;
	
	public ChatMessage() {

	}

	/**
	 * publicFlag comes from the caller, not from the JSON. Missing optional keys give chatId "",
	 * groupId "", userCustomMark "" and status "0". avatar, userRole and classRole keep their
	 * previous values instead, which are null, null and 0 on a new object.
	 */
	public ChatMessage(JSONObject chat, boolean publicFlag) throws JSONException {
		this.userId = chat.getString("userid");
		this.userName = chat.getString("username");
		this.message = chat.getString("msg");
		this.time = chat.getString("time");
		this.publicFlag = publicFlag;
		if (chat.has("chatId")) {
			this.chatId = chat.getString("chatId");
		} else {
			this.chatId = "";
		}
		if (chat.has("useravatar")) {
			this.avatar = chat.getString("useravatar");
		}
		if (chat.has("userrole")) {
			this.userRole = chat.getString("userrole");
		}
		if (chat.has("role")) {
            this.classRole = chat.getInt("role");
        }
        if (chat.has("groupId")) {
            this.groupId = chat.getString("groupId");
        } else {
            this.groupId = "";
        }
        // Set first so that a missing key yields an empty string rather than null.
        this.userCustomMark = "";
        if (chat.has("usercustommark")) {
            this.userCustomMark = chat.getString("usercustommark");
        }
        if (chat.has("status")) {
            this.status = chat.getString("status");
        } else {
            this.status = "0";
        }
	}
	
	/**
	 * History records require userAvatar and userRole, which are optional in the live form, and
	 * the text comes from content instead of msg. publicFlag is not touched, so on a fresh object
	 * it stays false.
	 */
	public void setHistoryChat(JSONObject chat) throws JSONException {
	    if (chat.has("chatId")) {
            this.chatId = chat.getString("chatId");
        } else {
            this.chatId = "";
        }
        this.userId = chat.getString("userId");
        this.userName = chat.getString("userName");
        this.message = chat.getString("content");
        this.avatar = chat.getString("userAvatar");
        this.time = chat.getString("time");
        this.userRole = chat.getString("userRole");
        if (chat.has("role")) {
            this.classRole = chat.getInt("role");
        }
        this.userCustomMark = "";
        if (chat.has("userCustomMark")) {
            this.userCustomMark = chat.getString("userCustomMark");
        }
        if (chat.has("groupId")) {
            this.groupId = chat.getString("groupId");
        } else {
            this.groupId = "";
        }
        if (chat.has("status")) {
            this.status = chat.getString("status");
        } else {
            this.status = "0";
        }
    }

	/**
	 * The sender comes from fromuserid, fromusername and fromuserrole, and answer sets publicFlag.
	 * chatId, status and userCustomMark are not set here, so on a new object they stay null
	 * instead of taking the defaults the other parsers give.
	 */
	public void setPrivateAnswer(JSONObject msg, boolean answer) throws JSONException {
		this.userId = msg.getString("fromuserid");
		this.userName = msg.getString("fromusername");
		this.message = msg.getString("msg");
		this.time = msg.getString("time");
		this.publicFlag = answer;
		if (msg.has("useravatar")) {
		    this.avatar = msg.getString("useravatar");
		}
		if (msg.has("fromuserrole")) {
		    this.userRole = msg.getString("fromuserrole");
		}
        if (msg.has("role")) {
            this.classRole = msg.getInt("role");
        }
        if (msg.has("groupId")) {
            this.groupId = msg.getString("groupId");
        } else {
            this.groupId = "";
        }
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

    public String getUserCustomMark() {
        return userCustomMark;
    }

    public void setUserCustomMark(String userCustomMark) {
        this.userCustomMark = userCustomMark;
    }
    
    public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Set only by the constructor and setPrivateAnswer; it is false by default.
	 */
	public boolean isPublic() {
		return publicFlag;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public int getPrivIndex() {
		return privIndex;
	}

	public void setPrivIndex(int privIndex) {
		this.privIndex = privIndex;
	}

	public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getClassRole() {
        return classRole;
    }

    public void setClassRole(int classRole) {
        this.classRole = classRole;
    }
    
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Prints only the id, name, text and time, with time labelled currentTime.
     */
    @Override
	public String toString() {
		return "ChatMessage{" + "userId='" + userId + '\'' + ", userName='"
				+ userName + '\'' + ", message='" + message + '\''
				+ ", currentTime='" + time + '\'' + '}';
	}
}
