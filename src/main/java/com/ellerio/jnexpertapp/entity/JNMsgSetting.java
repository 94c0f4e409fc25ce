/*
 * Holds a user's message notification settings: a settings id and six reminder switches. Each
 * switch is an int with one getter and one setter. The class maps no value to on or off, so a new
 * object reads 0 for every switch until the setters fill it in.
 */
package com.ellerio.jnexpertapp.entity;

/**
 * 消息设置
 */
public class JNMsgSetting {
    private int id;//设置id
    /**
     * Any int is accepted; for example, setPraise_msg(7) stores 7, because nothing limits these
     * switches to two states.
     */
    private int ask_answer_msg;//问答提醒
    private int activity_expert_msg;//专家活动提醒
    private int praise_msg;//点赞提醒
    private int material_publish_msg;//资料发布提醒
    private int register_activity_msg;//活动报名提醒
    private int invite_reply_msg;//获取邀请答题提醒

    public int getAsk_answer_msg() {
        return ask_answer_msg;
    }

    public void setAsk_answer_msg(int ask_answer_msg) {
        this.ask_answer_msg = ask_answer_msg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getActivity_expert_msg() {
        return activity_expert_msg;
    }

    public void setActivity_expert_msg(int activity_expert_msg) {
        this.activity_expert_msg = activity_expert_msg;
    }

    public int getPraise_msg() {
        return praise_msg;
    }

    public void setPraise_msg(int praise_msg) {
        this.praise_msg = praise_msg;
    }

    public int getMaterial_publish_msg() {
        return material_publish_msg;
    }

    public void setMaterial_publish_msg(int material_publish_msg) {
        this.material_publish_msg = material_publish_msg;
    }

    public int getRegister_activity_msg() {
        return register_activity_msg;
    }

    public void setRegister_activity_msg(int register_activity_msg) {
        this.register_activity_msg = register_activity_msg;
    }

    public int getInvite_reply_msg() {
        return invite_reply_msg;
    }

    public void setInvite_reply_msg(int invite_reply_msg) {
        this.invite_reply_msg = invite_reply_msg;
    }

}
