/*
 * Reads and writes Guardian records through the xUtils DbUtils from IvgDbHelper, matching them by
 * guardian and student id, by student id alone, by hx_id, or returning all of them. Saving a list
 * can first wipe existing guardian data through IvgDbHelper.clearGuardian. DbException is caught
 * and printed in each method, so the find methods then return null and writes fail without notice.
 */
package com.syviro.ivg.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.syviro.ivg.domain.Guardian;
import com.syviro.ivg.utils.IvgDbHelper;

import java.util.List;

public class GuardianDao {

    private DbUtils dbUtils;
    private Context context;

    public GuardianDao(Context context) {
        this.context = context;
        dbUtils = IvgDbHelper.getDbUtils(context);
    }

    //保存和修改绑定的家长关系
    public void saveOrUpdateGuard(Guardian tGuardian){
        try {
            dbUtils.saveOrUpdate(tGuardian);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //添加绑定的家长信息
    public void insertGuardian (Guardian tGuardian){
        try {
            dbUtils.saveBindingId(tGuardian);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //通过家长id 和学生id 查询对应绑定关系表
    public Guardian findGuardianById(int  guardianId,int studentId){
        Guardian guardian = null;
        try {
            guardian = dbUtils.findFirst(Selector.from(Guardian.class)
                            .where("guardianId","=",guardianId)
                            .and("studentId","=",studentId)

            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return guardian;
    }

    //保存和修改 学生绑定家长的set集合 参数 是否清空之前的用户信息
    public void saveOrUpdateGuard (List<Guardian> tGuardians ,boolean delete){
        try {
            // The clear runs before the save and outside any transaction shown here, so if
            // saveOrUpdateAll throws, whatever clearGuardian removed stays removed.
            if(delete){
                IvgDbHelper.clearGuardian(context);
            }
            dbUtils.saveOrUpdateAll(tGuardians);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //通过学生id 获取学生绑定的set集合
    public List<Guardian> findAllGuardByStuId (int studentId){
        // Stays null if the query throws, so callers must check for null and not only for an empty
        // list.
        List<Guardian> guardians = null;
        try {
            guardians = dbUtils.findAll(Selector.from(Guardian.class)
                            .where("studentId","=",studentId)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return guardians;
    }

    //通过环信id 绑定查询对应的绑定信息
    public Guardian findGuardByHxId (String hx_id){
        // Returns only the first match when several guardians share the same hx_id.
        Guardian guardian = null;
        try {
             guardian = dbUtils.findFirst(Selector.from(Guardian.class)
                     .where("hx_id","=",hx_id)
             );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return guardian;
    }


    //查询本地绑定的关系表
    public List<Guardian> findAllGuard (){
        List<Guardian> guardians = null;
        try {
            guardians = dbUtils.findAll(Selector.from(Guardian.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return guardians;
    }

}
