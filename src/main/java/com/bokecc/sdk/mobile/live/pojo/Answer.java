/*
 * Holds one answer to a question. It is filled from a live JSON push by the constructor, from a
 * history record by setHistoryAnswer, or by hand through chainable setters. The two parsers read
 * different key names for the same fields. Equality and hashing use the same seven string fields,
 * so two answers that differ only in privacy flag or group count as duplicates in sets and maps.
 */
package com.bokecc.sdk.mobile.live.pojo;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答类
 * 
 */
public class Answer {
	/**
	 * 问题的id
	 */
	private String questionId;

	/**
	 * 回答内容
	 */
	private String content;

	/**
	 * 回答者id
	 */
	private String answerUserId;

	/**
	 * 回答者nickname
	 */
	private String answerUserName;

	/**
	 * 回答时间
	 */
	private String receiveTime;

	/**
	 * 公开性
	 */
	private int isPrivate;

	/**
	 * 头像
	 */
	private String userAvatar;

	/**
	 * 角色
	 */
	private String userRole;

    /**
     * 分组id
     */
	private String groupId;
	
	public Answer() {
	}

	/**
	 * Compares seven string fields; isPrivate and groupId are ignored. Null fields are equal only
	 * to null fields.
	 */
	@Override
    public boolean equals(Object o) {
	    if (o instanceof Answer) {
            Answer answer = (Answer) o;
            if(eq(answer.getAnswerUserId(), this.getAnswerUserId())
                    && eq(answer.getAnswerUserName(), this.getAnswerUserName())
                    && eq(answer.getContent(), this.getContent())
                    && eq(answer.getQuestionId(), this.getQuestionId())
                    && eq(answer.getReceiveTime(), this.getReceiveTime())
                    && eq(answer.getUserAvatar(), this.getUserAvatar())
                    && eq(answer.getUserRole(), this.getUserRole())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Compares two strings while allowing null: two nulls are equal, a null and a non-null are
     * not, and otherwise String.equals decides.
     */
    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal answers get equal hashes;
     * Arrays.hashCode accepts null elements.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {answerUserId, answerUserName, content,
                questionId, receiveTime, userAvatar, userRole});
    }

    /**
     * Parses a pushed answer. The action key is required, and getString throws JSONException if it
     * is absent. Any action other than "answer" returns at once and leaves every field null or 0,
     * so the caller gets an empty object instead of an error.
     */
    public Answer(JSONObject msg) throws JSONException {
		String action = msg.getString("action");
		if (!"answer".equals(action)) {
			return;
		}

		// The time is read from the top level and everything else from the nested value object.
		// Every key read here with getString or getInt is required, and a missing one throws
		// JSONException partway through.
		this.receiveTime = msg.getString("time");
		JSONObject obj = msg.getJSONObject("value");
		this.questionId = obj.getString("questionId");
		this.content = obj.getString("content");
		this.answerUserId = obj.getString("userId");
		this.answerUserName = obj.getString("userName");
		this.isPrivate = obj.getInt("isPrivate");
		this.userAvatar = obj.getString("userAvatar");
		this.userRole = obj.getString("userRole");
		// groupId is optional; when it is missing it becomes an empty string rather than null.
		if (obj.has("groupId")) {
            this.groupId = obj.getString("groupId");
        } else {
            this.groupId = "";
        }
	}

	/**
	 * Fills the answer from a history record, where the question id comes from encryptId and the
	 * user keys carry an answerUser prefix. isPrivate is not read, so it keeps its previous value
	 * (0 on a fresh object).
	 */
	public void setHistoryAnswer(JSONObject object) throws JSONException {
		this.questionId = object.getString("encryptId");
		this.receiveTime = object.getString("time");
		this.content = object.getString("content");
		this.answerUserId = object.getString("answerUserId");
		this.answerUserName = object.getString("answerUserName");
		this.userAvatar = object.getString("answerUserAvatar");
		this.userRole = object.getString("answerUserRole");
		if (object.has("groupId")) {
            this.groupId = object.getString("groupId");
        } else {
            this.groupId = "";
        }
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getContent() {
		return content;
	}

	public String getAnswerUserId() {
		return answerUserId;
	}

	public String getAnswerUserName() {
		return answerUserName;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public int getIsPrivate() {
		return isPrivate;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public String getUserRole() {
		return userRole;
	}

	public String getGroupId() {
        return groupId;
    }

    /**
     * Unlike the other setters, this one returns nothing and cannot be chained.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

	public Answer setQuestionId(String questionId) {
		this.questionId = questionId;
		return this;
	}

	public Answer setContent(String content) {
		this.content = content;
		return this;
	}

	public Answer setAnswerUserId(String answerUserId) {
		this.answerUserId = answerUserId;
		return this;
	}

	public Answer setAnswerUserName(String answerUserName) {
		this.answerUserName = answerUserName;
		return this;
	}

	public Answer setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
		return this;
	}

	public Answer setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
		return this;
	}

	public Answer setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
		return this;
	}

	public Answer setUserRole(String userRole) {
		this.userRole = userRole;
		return this;
	}

	/**
	 * groupId is left out of the text, and null fields print as the word null.
	 */
	@Override
	public String toString() {
		return "Answer{" + "questionId='" + questionId + '\''
				+ ", content='" + content + '\'' + ", answerUserId='"
				+ answerUserId + '\'' + ", answerUserName='" + answerUserName
				+ '\'' + ", receiveTime='" + receiveTime + '\''
				+ ", isPrivate=" + isPrivate + ", userAvatar='" + userAvatar
				+ '\'' + ", userRole='" + userRole + '\'' + '}';
	}
}
