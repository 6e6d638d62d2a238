/*
 * Stores one download record per game (name, icon URL, package name, file name, status, game id,
 * download id, total and current size) in the SQLite table T_DOWNINFOCache and reads it back. Each
 * method gets the database from SQLiteAccessHelper.getInstance(context) on every call, so the
 * class holds no state besides the context. The table must exist before any call, so
 * CREATE_SKIN_TABLE has to have been executed first. insterDownInfoData uses isCacheById and
 * delAllDatas to keep at most one row per game id, because the schema makes only _id unique.
 */
package com.dortazo.wxhf.gamecenter.cache;

import android.content.Context;
import android.database.Cursor;

import com.dortazo.wxhf.gamecenter.entity.GameCenterDownInfoEntity;
import com.dortazo.wxhf.gamecenter.utils.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据缓存
 * （1）游戏下载信息。游戏名图片地址游戏打包名 是否已经首次数据缓存
 */

public class GameCenterDownIfoCache {

    /**
     * Used only to reach the shared SQLiteAccessHelper.
     */
    Context context;

    public GameCenterDownIfoCache(Context context) {
        this.context = context;
    }

    // 游戏下载信息
    public static final String GEN_SKIN_TABLE_NAME = "T_DOWNINFOCache";
    /**
     * Column names here must match the strings used by the insert and by queryAll, since reads
     * look columns up by name.
     */
    public static final String CREATE_SKIN_TABLE = "CREATE TABLE IF NOT EXISTS "
            + GEN_SKIN_TABLE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,F_GameName TEXT,F_ImageUrl TEXT,F_PackName TEXT,F_FileName TEXT,F_Staus TEXT,F_GameID TEXT,F_DownID LONG,F_MTotalTotal LONG,F_MTotalCurrent LONG)";

    /**
     * 插入游戏下载详细信息
     *
     * @param entity 实体
     */
    public void insterDownInfoData(GameCenterDownInfoEntity entity) {
        String gameId = entity.getGameID();
        // 下载状态是否存在. 1.游戏id存在 2.游戏id存在 状态为成功
        if (isCacheById(entity.getGameID()) == 1) {
            delAllDatas(entity.getGameID());
            // 判断是否下载成功 下载状态
            if (entity.getmTotalCurrent() / entity.getmTotalTotal() == 1L) {
                return;
            }
        }
        // With only _id unique, INSERT OR REPLACE never hits a conflict and always adds a row,
        // which is why the delete above is needed.
        String strSql = "INSERT OR REPLACE INTO "
                + GEN_SKIN_TABLE_NAME
                + "(F_GameName,F_ImageUrl,F_PackName,"
                + "F_FileName,F_Staus,F_GameID,"
                + "F_DownID,F_MTotalTotal,F_MTotalCurrent)VALUES(?,?,?,?,?,?,?,?,?)";
        SQLiteAccessHelper.getInstance(context).execSQL(strSql,
                new Object[]{entity.getGameName(), entity.getImageUrl(),
                        entity.getPackName(), entity.getFileName(),
                        entity.getStaus(), entity.getGameID(),
                        entity.getDownId(), entity.getmTotalTotal(),
                        entity.getmTotalCurrent()});
    }

    /**
     * 查询所有数据
     *
     * @return list
     */
    public List<GameCenterDownInfoEntity> queryAll() {
        String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME;
        List<GameCenterDownInfoEntity> list = new ArrayList<GameCenterDownInfoEntity>();
        Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
                strSql.toString());
        // Walks the cursor from the first row to past the last; an empty table gives an empty
        // list.
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            GameCenterDownInfoEntity entity = new GameCenterDownInfoEntity();
            entity.setGameName(cur.getString(cur.getColumnIndex("F_GameName")));
            entity.setImageUrl(cur.getString(cur.getColumnIndex("F_ImageUrl")));
            entity.setPackName(cur.getString(cur.getColumnIndex("F_PackName")));
            entity.setFileName(cur.getString(cur.getColumnIndex("F_FileName")));
            entity.setStaus(cur.getString(cur.getColumnIndex("F_Staus")));
            entity.setGameID(cur.getString(cur.getColumnIndex("F_GameID")));
            entity.setDownId(cur.getLong(cur.getColumnIndex("F_DownID")));
            entity.setmTotalTotal(cur.getLong(cur.getColumnIndex("F_MTotalTotal")));
            entity.setmTotalCurrent(cur.getLong(cur.getColumnIndex("F_MTotalCurrent")));
            list.add(entity);
            cur.moveToNext();
        }
        if (!cur.isClosed()) {
            cur.close();
        }
        return list;
    }

    /**
     * 查询所有信息
     *
     * @return int
     */
    public int isCache() {
        // Returns 1 if the table holds any row and -1 if it is empty; the cursor is closed on both
        // branches.
        String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME;
        Cursor aa = SQLiteAccessHelper.getInstance(context).rawQuery(strSql);
        int i = 1;
        if (aa.getCount() > 0) {
            aa.close();
        } else {
            aa.close();
            i = -1;
        }
        return i;
    }

    /**
     * 查询数据
     *
     * @return int
     */
    public int isCacheById(String strId) {
        // Same 1 / -1 result, counted only over rows whose F_GameID equals strId.
        int i = 1;
        String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME + " " + " where F_GameID=?";
        Cursor aa = SQLiteAccessHelper.getInstance(context).rawQuery(strSql, new String[]{strId});
        if (aa.getCount() > 0) {
            aa.close();
        } else {
            aa.close();
            i = -1;
        }
        return i;
    }

    /**
     * 清除数据
     *
     * @param gameId gameId
     */
    public void delAllDatas(String gameId) {
        // Removes every row for the game id, so any duplicates go too.
        String delstrSql = "delete FROM " + GEN_SKIN_TABLE_NAME + " where F_GameID=?";
        SQLiteAccessHelper.getInstance(context).execSQL(delstrSql, new String[]{gameId});
    }
}
