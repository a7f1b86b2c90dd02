/*
 * Holds one forum topic's header data, its pictures and counts, and a total, together with a list
 * of its ForumPostBo posts.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class HotBarTopicBo extends Entity{
    public int topicId; // 话题id
    public String topicPicture; // 话题图片地址
    public String topicLogo; // 话题图标地址
    public int topicPostNum; // 话题贴子数量
    public int topicReplyNum; // 帖子回复数量
    public int total;
    public String topicName; // 话题名称
    public List<ForumPostBo> posts;

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
