/*
 * Persists Group objects through the xUtils DbUtils from IvgDbHelper: it saves lists or single
 * groups, queries by user, student and pinned flag or by session id, and deletes them. Each method
 * catches DbException and prints it. Callers see a failure only as false from saveGroupList or
 * null from the find methods, while saveGroup and deleteGroup fail without notice.
 */
package com.syviro.ivg.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.syviro.ivg.domain.Group;
import com.syviro.ivg.utils.IvgDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组存储类
 */
public class GroupDao {

    private DbUtils dbUtils;

    public GroupDao(Context context) {
        dbUtils = IvgDbHelper.getDbUtils(context);
    }

    /**
     * 保存服务器群组数据
     */
    public boolean saveGroupList(List<Group> list) {
        try {
            dbUtils.saveOrUpdateAll(list);
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 获取所有群组数据
     */
    public List<Group> getGroupList(int userId, int stuId, boolean isTop) {
        // The empty list survives only if the query throws; otherwise findAll's result replaces
        // it, and a group must match the user id, the student id and the isTop flag all at once.
        List<Group> gList = new ArrayList<>();
        try {
            //查询所有群组
            gList = dbUtils.findAll(Selector.from(Group.class)
                    .where("user_id", "=", userId)
                    .and("student_id", "=", stuId)
                    .and("isTop", "=", isTop));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return gList;
    }

    /**
     * 保存或更新群信息
     *
     * @param group
     */
    public void saveGroup(Group group) {
        if (group != null) {
            try {
                dbUtils.saveOrUpdate(group);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过id 获取群消息
     *
     * @param group_id
     */
    public Group findGroupById(String group_id) {
        Group group = null;
        try {
            // Matches on session id alone, so when the same session is stored for several
            // students, which row comes back is not fixed; findGroupByIdAndStudent narrows this to
            // one student.
            group = dbUtils.findFirst(Selector.from(Group.class).where("session_id", "=", group_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return group;
    }

    /**
     * 通过id 获取群消息
     *
     * @param group_id
     * @param student_id
     */
    public Group findGroupByIdAndStudent(String group_id, int student_id) {
        Group group = null;
        try {
            group = dbUtils.findFirst(Selector.from(Group.class)
                            .where("session_id", "=", group_id)
                            .and("student_id", "=", student_id)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return group;
    }

    /**
     * 删除获取群消息
     *
     * @param group
     */
    public void deleteGroup(Group group) {
        try {
            dbUtils.delete(group);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
