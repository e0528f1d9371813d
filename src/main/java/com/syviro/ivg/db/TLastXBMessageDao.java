/*
 * Saves or updates TLastXBMessage records through the xUtils DbUtils from IvgDbHelper and finds
 * the first one that matches both a user id and a student id.
 */
package com.syviro.ivg.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.syviro.ivg.domain.TLastXBMessage;
import com.syviro.ivg.utils.IvgDbHelper;

/**
 * XB 消息表
 */
public class TLastXBMessageDao {

    private DbUtils dbUtils;
    private Context context;

    public TLastXBMessageDao(Context context) {
        this.context = context;
        dbUtils = IvgDbHelper.getDbUtils(context);
    }

    //保存或者更新数据库
    public void saveTLastXBMessage( TLastXBMessage message){
        try {
            // A null message is skipped without an error.
            if(message != null){
                dbUtils.saveOrUpdate(message);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //通过id 查询对应的消息数据
    public TLastXBMessage findDataById (int userId ,int stuId){
        // Stays null when no record matches both ids or when the query throws.
        TLastXBMessage message = null;
        try {
            message = dbUtils.findFirst(
                    Selector.from(TLastXBMessage.class)
                            .where("userId","=",userId)
                            .and("stuId","=",stuId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return message;
    }

}
