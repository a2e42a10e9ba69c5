/*
 * Reads rows from one SQLite database into entity objects and writes city, message-cache and
 * download records back to it. The constructor opens the database at the path from ADTFolder
 * through VersionedDBOpenHelper, and every instance method is synchronized on the instance, so
 * calls on one instance run one at a time over the shared mDB connection. getInstance keeps one
 * shared instance, newInstance makes separate ones, and release or releaseInstance closes the
 * connection. Several queries filter by GlobalVar.regionDoc's region id, so that object must be
 * set before they are called. Most readers catch their own errors and return null, -1, false or an
 * empty result, while several writers let SQL exceptions reach the caller.
 */
package com.jf.qszy.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.text.TextUtils;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.database.VersionedDBOpenHelper;
import com.jf.qszy.util.ADTFolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实体Entity的数据库访问类
 */
public class Entities {
	/**
	 * The shared instance built lazily by getInstance. releaseInstance sets it back to null, so
	 * the next getInstance call opens the database again.
	 */
	private static Entities _Entities = null;
	/**
	 * Owns the connection in mDB and is opened with version 1. release() closes it and sets it to
	 * null.
	 */
	private VersionedDBOpenHelper mDBOpenHelper = null;
	/**
	 * The connection used by every query except queryAllCitys. It is null after release(), so a
	 * later call on that instance would throw NullPointerException.
	 */
	private SQLiteDatabase mDB = null;

	/**
	 * Fails with IllegalArgumentException when the file does not exist, before any open is
	 * attempted, so callers get an error instead of an empty database.
	 */
	private Entities(Context context, String databasePath) {
		File databaseFile = new File(databasePath);
		if (!databaseFile.exists())
			throw new IllegalArgumentException("databasePath无效或databaseFile不存在"
					+ databasePath);
		try {
			mDBOpenHelper = new VersionedDBOpenHelper(context, databasePath, 1);
			mDB = mDBOpenHelper.getReadableDatabase();
		} catch (SQLiteDatabaseLockedException ex) {
			if (mDB != null) {
				mDB.close();
				mDB = null;
			}
			if (mDBOpenHelper != null) {
				mDBOpenHelper.close();
				mDBOpenHelper = null;
			}
			mDBOpenHelper = new VersionedDBOpenHelper(context, databasePath, 1);
			mDB = mDBOpenHelper.getReadableDatabase();
		}
	}

	/**
	 * 获取数据库访问类单例
	 */
	public synchronized static Entities getInstance(Context context) {
		if (_Entities == null) {
			ADTFolder adtFolder = ADTFolder.getInstance(context);
			synchronized (DBOpenHelper.dbFlag) {
				_Entities = new Entities(context, adtFolder.getDatabasePath());
			}// end of synchronizd
		}

		return _Entities;
	}

	/**
	 * 创建一个新的数据库操作类实例
	 */
	public static Entities newInstance(Context context) throws Exception {
		ADTFolder adtFolder = ADTFolder.getInstance(context);
		return new Entities(context, adtFolder.getDatabasePath());
	}

	/**
	 * 获取当前所在城市信息
	 */
	public synchronized CurrentRegion getCurRegion() {
		String mSql = "Select * From currentCity";
		Cursor c = mDB.rawQuery(mSql, null);
		if (c == null)
			return null;
		CurrentRegion rt;
		try {
			// An empty table gives null, while a row with unreadable columns gives a partly filled
			// object, so callers must check for null separately.
			if (c.getCount() <= 0) {
				c.close();
				return null;
			}
			if (!c.moveToFirst()) {
				c.close();
				return null;
			}
			rt = new CurrentRegion();
		} catch (Exception e) {
			c.close();
			return null;
		}

		try {
			int regionIdIdx = c.getColumnIndex("regionId");
			if (regionIdIdx >= 0) {
				String regionId = c.getString(regionIdIdx);
				rt.setRegionId(regionId);
			}
		} catch (Exception e) {
		}
		try {
			int nameIdx = c.getColumnIndex("name");
			if (nameIdx >= 0) {
				String name = c.getString(nameIdx);
				rt.setName(name);
			}
		} catch (Exception e) {
		}
		try {
			int xgIdx = c.getColumnIndex("xGravity");
			if (xgIdx >= 0) {
				double xGravity = c.getDouble(xgIdx);
				rt.setXGravity(xGravity);
			}
		} catch (Exception e) {
		}
		try {
			int ygIdx = c.getColumnIndex("yGravity");
			if (ygIdx >= 0) {
				double yGravity = c.getDouble(ygIdx);
				rt.setYGravity(yGravity);
			}
		} catch (Exception e) {
		}
		try {
			int urljpgIdx = c.getColumnIndex("urljpg");
			if (urljpgIdx >= 0) {
				String urljpg = c.getString(urljpgIdx);
				rt.setUrljpg(urljpg);
			}
		} catch (Exception e) {
		}
		try {
			int cfIdx = c.getColumnIndex("cityFolder");
			if (cfIdx >= 0) {
				String cityFolder = c.getString(cfIdx);
				rt.setCityFolder(cityFolder);
			}
		} catch (Exception e) {
		}
		try {
			int pnIdx = c.getColumnIndex("provinceName");
			if (pnIdx >= 0) {
				String provinceName = c.getString(pnIdx);
				rt.setProvinceName(provinceName);
			}
		} catch (Exception e) {
		}
		try {
			int vsIdx = c.getColumnIndex("version");
			if (vsIdx >= 0) {
				int version = c.getInt(vsIdx);
				rt.setVersion(version);
			}
		} catch (Exception e) {
		}
		try {
			int domainIdx = c.getColumnIndex("domain");
			if (domainIdx >= 0) {
				String domain = c.getString(domainIdx);
				rt.setDomain(domain);
			}
		} catch (Exception e) {
		}
		try {
			int noticeurlIdx = c.getColumnIndex("noticeUrl");
			if (noticeurlIdx >= 0) {
				String noticeUrl = c.getString(noticeurlIdx);
				rt.setNoticeUrl(noticeUrl);
			}
		} catch (Exception e) {
		}
		try {
			int videoIdX = c.getColumnIndex("urlVideo");
			if (videoIdX >= 0) {
				String urlVideo = c.getString(videoIdX);
				rt.setUrlVideo(urlVideo);
			}

		} catch (Exception e) {

		}
		c.close();
		return rt;
	}

	/**
	 * 获取结构版本
	 * 
	 * @return 返回数据库结构版本号
	 */
	public synchronized int getStructVerNo() {
		int rt = -1;
		String sql = "Select verNo From structVersion";
		Cursor c = mDB.rawQuery(sql, null);
		if (c != null) {
			try {
				if (c.getCount() <= 0) {
					c.close();
					return rt;
				}
				if (!c.moveToFirst()) {
					c.close();
					return rt;
				}
				{
					int verNoIdx = c.getColumnIndex("verNo");
					if (verNoIdx >= 0) {
						rt = c.getInt(verNoIdx);
					}
				}
				c.close();
			} catch (Exception e) {
				if (c != null) {
					c.close();
				}
			}
		}
		return rt;
	}

	/**
	 * 获取当前所在城市的数据版本号
	 * 
	 * @return 返回当前城市的数据版本号
	 */
	public synchronized int getDataVerNo() {
		int rt = -1;
		// GlobalVar.regionDoc itself must be non-null, because this call sits outside every try
		// block.
		String cityFolder = GlobalVar.regionDoc.getRegionId();
		if (cityFolder != null) {
			try {
				String sql = "Select versionNo From systemparas Where regionId=? order by versionNo desc";
				Cursor c = mDB.rawQuery(sql, new String[] { cityFolder });
				if (c != null) {
					try {
						if (c.getCount() <= 0) {
							c.close();
							return rt;
						}
						if (!c.moveToFirst()) {
							c.close();
							return rt;
						}
						{
							int verNoIdx = c.getColumnIndex("versionNo");
							if (verNoIdx >= 0) {
								rt = c.getInt(verNoIdx);
							}
						}
						c.close();
					} catch (Exception e) {
						if (c != null) {
							c.close();
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return rt;
	}

	/**
	 * 获取当前所在城市的数据最后更新时间
	 */
	public synchronized Date getUpdatedTime() {
		Date rt = null;
		String cityFolder = GlobalVar.regionDoc.getRegionId();
		if (cityFolder == null)
			return rt;
		Cursor c = null;
		try {
			String sql = "Select updateTime from systemparas Where regionId=? order by updateTime desc";
			c = mDB.rawQuery(sql, new String[] { cityFolder });
			if (c == null)
				return rt;
			if (c.getCount() <= 0) {
				c.close();
				return rt;
			}
			if (!c.moveToFirst()) {
				c.close();
				return rt;
			}
			try {
				int idx = c.getColumnIndex("updateTime");
				if (idx >= 0) {
					String updatedTimeStr = c.getString(idx);
					// parse date
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy/MM/dd hh:mm:ss");
					// The parse error is swallowed by the inner catch, so execution still reaches
					// the close below.
					rt = sdf.parse(updatedTimeStr);
				}

			} catch (Exception e) {
			}
			c.close();
		} catch (Exception e) {
			if (c != null) {
				c.close();
			}
		}
		return rt;
	}

	/**
	 * 获取景点游览类型集合
	 * 
	 * @param regId
	 *            城市Id
	 * @return 返回景点Id及类型集合的映射
	 */
	public synchronized Map<String, Integer> getSceneTypes(String regId) {
		Map<String, Integer> rt = new HashMap<String, Integer>();
		String sql = "Select spotId,guideType From scenicRegions Where regionId=?";
		Cursor c = null;
		try {
			// String.valueOf turns a null regId into the text "null", so the query then matches
			// only rows whose regionId is that literal text.
			c = mDB.rawQuery(sql, new String[] { String.valueOf(regId) });
			if (c != null) {
				if (c.getCount() <= 0) {
					c.close();
					return rt;
				}
				if (!c.moveToFirst()) {
					c.close();
					return rt;
				}

				do {
					int spotIdIdx = c.getColumnIndex("spotId");
					String spId = c.getString(spotIdIdx);
					spotIdIdx = c.getColumnIndex("guideType");
					int guideType = Integer.valueOf(c.getString(spotIdIdx));
					rt.put(spId, guideType);
				} while (c.moveToNext());
				c.close();
			}
		} catch (Exception e) {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			rt = null;
		}
		return rt;
	}

	/**
	 * 查询当前城市所在提背景图信息
	 * 
	 * @return 返回当前城市的背景图信息
	 */
	public synchronized RegionDiagram getRegionDiagram() {
		RegionDiagram rt = new RegionDiagram();
		String sql = "Select regionId,name,diagramFile From regionDocs Where regionId=?";
		Cursor c = null;
		try {
			c = mDB.rawQuery(sql, new String[] { String
					.valueOf(GlobalVar.regionDoc.getRegionId()) });
			if (c != null) {
				if (c.getCount() <= 0) {
					c.close();
					return rt;
				}
				if (!c.moveToFirst()) {
					c.close();
					return rt;
				}
				{
					int regionIdIdx = c.getColumnIndex("regionId");
					if (regionIdIdx >= 0) {
						String regionId = c.getString(regionIdIdx);
						rt.setRegionId(regionId);
					}
					int nameIdx = c.getColumnIndex("name");
					if (nameIdx >= 0) {
						String name = c.getString(nameIdx);
						rt.setRegionName(name);
					}
					int diagramFileIdx = c.getColumnIndex("diagramFile");
					if (diagramFileIdx >= 0) {
						String diagramFileName = c.getString(diagramFileIdx);
						rt.setDiagramFileName(diagramFileName);
					}
					int densityIdx = c.getColumnIndex("diagramFileDensity");
					if (densityIdx >= 0) {
						float density = c.getFloat(densityIdx);
						rt.setDensity(density);
					}
				}
				// The cursor is closed before the nested call opens its own query. Calling the
				// other synchronized method re-enters the same lock, so it cannot deadlock.
				c.close();
				List<RegionDiagramSpot> spots = getRegionDiagramSpots();
				rt.setSpots(spots);
			}
		} catch (Exception e) {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			rt = null;
		}
		return rt;
	}

	/**
	 * 获取当前城市的背景图景点信息
	 * 
	 * @return 返回当前城市的背景景点信息
	 */
	public synchronized List<RegionDiagramSpot> getRegionDiagramSpots() {
		List<RegionDiagramSpot> rt = new ArrayList<RegionDiagramSpot>();
		String sql = "Select spotId, xpoint, ypoint, picture, important, startSelected,title,firstMessage,secondMessage From diagramxys Where regionId=? ORDER BY ypoint";
		Cursor c = null;
		try {
			c = mDB.rawQuery(sql, new String[] { String
					.valueOf(GlobalVar.regionDoc.getRegionId()) });
			if (c != null) {
				if (c.getCount() <= 0) {
					c.close();
					return rt;
				}
				while (c.moveToNext()) {
					RegionDiagramSpot s = new RegionDiagramSpot();
					{
						int spotIdIdx = c.getColumnIndex("spotId");
						if (spotIdIdx >= 0) {
							String spotId = c.getString(spotIdIdx);
							s.setSpotId(spotId);
						}
						int xPointIdx = c.getColumnIndex("xpoint");
						if (xPointIdx >= 0) {
							double xPoint = c.getDouble(xPointIdx);
							s.setXPoint(xPoint);
						}
						int yPointIdx = c.getColumnIndex("ypoint");
						if (yPointIdx >= 0) {
							double yPoint = c.getDouble(yPointIdx);
							s.setYPoint(yPoint);
						}
						int pictureIdx = c.getColumnIndex("picture");
						if (pictureIdx >= 0) {
							String pictureFileName = c.getString(pictureIdx);
							s.setPictureFileName(pictureFileName);
						}
						int importantIdx = c.getColumnIndex("important");
						if (importantIdx >= 0) {
							int importantInt = c.getInt(importantIdx);
							// Any stored value of 1 or more counts as true, so 0 gives false and 2
							// gives true. The same rule applies to startSelected below.
							s.setImportant(importantInt >= 1);
						}
						int startSelectedIdx = c.getColumnIndex("startSelected");
						if (startSelectedIdx >= 0) {
							int startSelectedInt = c.getInt(startSelectedIdx);
							s.setStartSelected(startSelectedInt >= 1);
						}
						int densityIdx = c.getColumnIndex("density");
						if (densityIdx >= 0) {
							float density = c.getFloat(densityIdx);
							s.setDensity(density);
						}

						int titleIdx = c.getColumnIndex("title");
						if (titleIdx >= 0) {
							String title = c.getString(titleIdx);
							s.setTitle(title);
						}
						int firstMessageIdx = c.getColumnIndex("firstMessage");
						if (firstMessageIdx >= 0) {
							String firstMessage = c
									.getString(firstMessageIdx);
							s.setFirstMessage(firstMessage);
						}
						int secondMessageIdx  = c.getColumnIndex("secondMessage");
						if (secondMessageIdx >= 0) {
							String secondMessage = c.getString(secondMessageIdx);
							s.setSecondMessage(secondMessage);
						}
					}
					rt.add(s);
				}
				c.close();
			}
		} catch (Exception e) {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			// On failure the caller gets null instead of the spots read so far, so
			// getRegionDiagram then stores null spots.
			rt = null;
		}

		return rt;
	}

	/**
	 * 缓存留言板响应
	 * 
	 * @param response
	 *            对应的响应
	 */
	public synchronized void cacheBoardResponse(BoardResponse response) {
		if (response == null)
			return;

		Date publishTime = response.getPublishedTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String publishTimeDes = sdf.format(publishTime);
		{
			// 验证数据库是否存在该数据
			// ["messageID","cardID","sendUserID","reciveUserID","messageContent","messageTime","isRead","cardUserID"]
			String hasBoardSQL = String
					.format("Select Count(*) From cachePlayCardMessage Where messageID=%d",
							response.getId());
			Cursor c = mDB.rawQuery(hasBoardSQL, null);
			if (c != null) {
				try {
					// Count(*) always returns exactly one row, so a value above zero means the
					// message is already cached. If this check throws, the code still goes on to
					// try the insert.
					if (c.getCount() > 0) {
						c.moveToFirst();
						int rt = c.getInt(0);
						if (rt > 0) {
							c.close();
							return;
						}
					}
					c.close();
				} catch (Exception ex) {
				}
			}
		}

		try {
			// ["messageID","cardID","sendUserID","reciveUserID","messageContent","messageTime","isRead","cardUserID",
			// "sendUserHeadURL","reciveUserHeadURL","nickName"]
			String sql = "Insert into cachePlayCardMessage (messageID, cardID, sendUserID, reciveUserID, messageContent, messageTime, isRead, cardUserID, sendUserHeadURL,reciveUserHeadURL, nickName) Values (?,?,?,?,?,?, ?, ?,?,?,?)";
			// Errors from the insert are swallowed, so callers cannot tell whether the row was
			// stored.
			mDB.execSQL(sql, new Object[] { response.getId(), response.getBannerId(),
					response.getSendId(), response.getAccId(),
					response.getContent(), publishTimeDes, 0,
					response.getUserId(), response.getSenderImageUrl(),response.getReceiverImageUrl(),
					response.getNickName() });
		} catch (Exception ex) {
		}
	}

	/**
	 * 获取缓存的泽山祝点留言信息
	 * 
	 * @param boardID
	 *            主题ID
	 * @param sendId
	 *            发送者ID
	 * @param receiverId
	 *            接收者ID
	 * @return 返回缓存的泽山祝点留言集合
	 */
	public synchronized List<BoardResponse> getCachedBoardResponses(
			String boardID, String sendId, String receiverId) {
		String querySQL = "";
		List<String> args = new ArrayList<String>();
		if (boardID != null && boardID.length() > 0) {
			// querySQL is still empty at this point, so the first filter always starts the clause
			// with "Where".
			if (querySQL != null && querySQL.length() > 0) {
				querySQL += " and cardID=?";
			} else {
				querySQL = "Where cardID=?";
			}
			args.add(boardID);
		}
		if (sendId != null && sendId.length() > 0 && receiverId != null
				&& receiverId.length() > 0) {
			if (querySQL != null && querySQL.length() > 0) {
				querySQL += " and ((sendUserID=? and reciveUserID=?) or (sendUserID=? and reciveUserID=?))";
			} else {
				querySQL = "Where ((sendUserID=? and reciveUserID=?) or (sendUserID=? and reciveUserID=?))";
			}
			args.add(sendId);
			args.add(receiverId);
			args.add(receiverId);
			args.add(sendId);
		}
		// messageTime is stored as zero-padded yyyy-MM-dd HH:mm:ss text, so sorting it as text
		// ascending gives chronological order.
		String sql = "Select * From cachePlayCardMessage %s Order By messageTime ASC";
		sql = String.format(sql, querySQL);
		return buildCachedResponses(sql, args.toArray(new String[args.size()]));
	}

	/**
	 * 获取指定留言板的缓存留言
	 * 
	 * @param boardID
	 *            留言板ID
	 * @return 返回指定留言板对应的缓存留言
	 */
	public synchronized List<BoardResponse> getCachedBoardResponses(
			String boardID) {
		if (boardID == null || boardID.length() <= 0) {
			throw new IllegalArgumentException("boardID无效");
		}
		String sql = "Select * From cachePlayCardMessage Where cardID=? Order By messageTime ASC";
		return buildCachedResponses(sql, new String[] { boardID });
	}

	/**
	 * 获取指定留言板的缓存留言，按发送者和接收者分组
	 * 
	 * @param boardID
	 *            留言板ID
	 * @return 返回指定留言板对应的缓存留言
	 */
	public synchronized List<BoardResponse> getCachedGroupedBoardResponses(
			String boardID) {
		if (boardID == null || boardID.length() <= 0) {
			throw new IllegalArgumentException("boardID无效");
		}
		String sql = "Select * From cachePlayCardMessage Where cardID=? Group by sendUserID,reciveUserID";
		return buildCachedResponses(sql, new String[] { boardID });
	}

	/**
	 * The same mapping as below, for queries that have no bound arguments.
	 */
	private synchronized List<BoardResponse> buildCachedResponses(String sql) {
		return buildCachedResponses(sql, null);
	}

	/**
	 * Each column is read inside its own try, so one bad value, such as a messageTime that does
	 * not parse, leaves only that field unset while the row is still added. Empty or null cursors
	 * give an empty list. An exception from rawQuery itself reaches the caller.
	 */
	private synchronized List<BoardResponse> buildCachedResponses(String sql,
			String[] selectionArgs) {
		List<BoardResponse> rt = new ArrayList<BoardResponse>();
		Cursor c = mDB.rawQuery(sql, selectionArgs);
		if (c == null)
			return rt;
		if (c.getCount() <= 0) {
			c.close();
			return rt;
		}

		while (c.moveToNext()) {
			try {
				// ["messageID","cardID","sendUserID","reciveUserID","messageContent","messageTime","isRead","cardUserID",
				// "sendUserHeadURL","reciveUserHeadURL","nickName"]
				BoardResponse response = new BoardResponse();
				try {
					int msgIDIdx = c.getColumnIndex("messageID");
					if (msgIDIdx >= 0) {
						int id = c.getInt(msgIDIdx);
						response.setId(id);
					}
				} catch (Exception e) {
				}
				try {
					int bannerIdIdx = c.getColumnIndex("cardID");
					if (bannerIdIdx >= 0) {
						String bannerId = c.getString(bannerIdIdx);
						response.setBannerId(bannerId);
					}
				} catch (Exception e) {
				}
				try {
					int sendUserIDIdx = c.getColumnIndex("sendUserID");
					if (sendUserIDIdx >= 0) {
						String sendUserId = c.getString(sendUserIDIdx);
						response.setSendId(sendUserId);
					}

				} catch (Exception e) {
				}
				try {
					int receiveUserIDIdx = c.getColumnIndex("reciveUserID");
					if (receiveUserIDIdx >= 0) {
						String receiveUserID = c.getString(receiveUserIDIdx);
						response.setAccId(receiveUserID);
					}
				} catch (Exception e) {
				}
				try {
					int msgContentIdx = c.getColumnIndex("messageContent");
					if (msgContentIdx >= 0) {
						String msgContent = c.getString(msgContentIdx);
						response.setContent(msgContent);
					}
				} catch (Exception e) {
				}
				try {
					int msgTimeIdx = c.getColumnIndex("messageTime");
					if (msgTimeIdx >= 0) {
						String msgTimeDes = c.getString(msgTimeIdx);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date msgTime = sdf.parse(msgTimeDes);
						response.setPublishedTime(msgTime);
					}
				} catch (Exception e) {
				}
				try {
					int isReadIdx = c.getColumnIndex("isRead");
					if (isReadIdx >= 0) {
						response.setRead(c.getInt(isReadIdx) > 0);
					}
				} catch (Exception e) {
				}
				try {
					int userIDIdx = c.getColumnIndex("cardUserID");
					if (userIDIdx >= 0) {
						String userID = c.getString(userIDIdx);
						response.setUserId(userID);
					}
				} catch (Exception e) {
				}
				try {
					int sendUserHeadURLIdx = c.getColumnIndex("sendUserHeadURL");
					if (sendUserHeadURLIdx >= 0) {
						String sendUserHeadURL = c
								.getString(sendUserHeadURLIdx);
						response.setSenderImageUrl(sendUserHeadURL);
					}
				} catch (Exception e) {
				}
				try {
					int receiverHeadURLIdx = c.getColumnIndex("reciveUserHeadURL");
					if (receiverHeadURLIdx >= 0) {
						String receiverHeadURL = c
								.getString(receiverHeadURLIdx);
						response.setReceiverImageUrl(receiverHeadURL);
					}
				} catch (Exception e) {
				}
				try {
					int nickNameIdx = c.getColumnIndex("nickName");
					if (nickNameIdx >= 0) {
						String nickName = c.getString(nickNameIdx);
						response.setNickName(nickName);
					}
				} catch (Exception e) {
				}
				rt.add(response);
			} catch (Exception e) {
			}
		}
		c.close();
		return rt;
	}

	/**
	 * 获取缓存的泽山祝点留言信息
	 * 
	 * @param pageSize
	 *            页大小
	 * @param pageNumber
	 *            页码
	 * @return 返回缓存的泽山祝点留言集合
	 */
	public synchronized List<BoardResponse> getCachedBoardResponses(
			int pageSize, int pageNumber) {
		List<BoardResponse> rt = new ArrayList<BoardResponse>();
		String sql = "Select * From cachePlayCardMessage Limit %d Offset %d";
		sql = String.format(sql, pageSize, pageSize * pageNumber);
		Cursor c = mDB.rawQuery(sql, null);
		if (c == null)
			return rt;
		if (c.getCount() <= 0) {
			c.close();
			return rt;
		}
		while (c.moveToNext()) {
			// Here one try covers every field, unlike buildCachedResponses. So a single bad value,
			// for example a messageTime that fails to parse, drops the whole row from the page.
			try {
				// ["messageID","cardID","sendUserID","reciveUserID","messageContent","messageTime","isRead","cardUserID",
				// "sendUserHeadURL","reciveUserHeadURL","nickName"]
				BoardResponse response = new BoardResponse();
				{
					int msgIDIdx = c.getColumnIndex("messageID");
					if (msgIDIdx >= 0) {

						int id = c.getInt(msgIDIdx);
						response.setId(id);

					}
				}

				{
					int bannerIdIdx = c.getColumnIndex("cardID");
					if (bannerIdIdx >= 0) {

						String bannerId = c.getString(bannerIdIdx);
						response.setBannerId(bannerId);

					}
				}

				{
					int sendUserIDIdx = c.getColumnIndex("sendUserID");
					if (sendUserIDIdx >= 0) {

						String sendUserId = c.getString(sendUserIDIdx);
						response.setSendId(sendUserId);

					}
				}

				{
					int receiveUserIDIdx = c.getColumnIndex("reciveUserID");
					if (receiveUserIDIdx >= 0) {

						String receiveUserID = c.getString(receiveUserIDIdx);
						response.setAccId(receiveUserID);

					}
				}

				{
					int msgContentIdx = c.getColumnIndex("messageContent");
					if (msgContentIdx >= 0) {

						String msgContent = c.getString(msgContentIdx);
						response.setContent(msgContent);

					}
				}

				{
					int msgTimeIdx = c.getColumnIndex("messageTime");
					if (msgTimeIdx >= 0) {

						String msgTimeDes = c.getString(msgTimeIdx);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date msgTime = sdf.parse(msgTimeDes);
						response.setPublishedTime(msgTime);

					}
				}

				{
					int isReadIdx = c.getColumnIndex("isRead");
					if (isReadIdx >= 0) {
						response.setRead(c.getInt(isReadIdx) > 0);

					}
				}

				{
					int userIDIdx = c.getColumnIndex("cardUserID");
					if (userIDIdx >= 0) {

						String userID = c.getString(userIDIdx);
						response.setUserId(userID);

					}
				}

				{
					int sendUserHeadURLIdx = c
							.getColumnIndex("sendUserHeadURL");
					if (sendUserHeadURLIdx >= 0) {

						String sendUserHeadURL = c
								.getString(sendUserHeadURLIdx);
						response.setSenderImageUrl(sendUserHeadURL);

					}
				}

				{
					int receiverHeadURLIdx = c
							.getColumnIndex("reciveUserHeadURL");
					if (receiverHeadURLIdx >= 0) {

						String receiverHeadURL = c
								.getString(receiverHeadURLIdx);
						response.setReceiverImageUrl(receiverHeadURL);

					}
				}

				{
					int nickNameIdx = c.getColumnIndex("nickName");
					if (nickNameIdx >= 0) {

						String nickName = c.getString(nickNameIdx);
						response.setNickName(nickName);

					}
				}
				rt.add(response);
			} catch (Exception e) {
			}
		}
		c.close();
		return rt;
	}

	/**
	 * 查询城市定位信息
	 * 
	 * @return 定位城市记录数
	 */
	public synchronized int queryCurrentCity() {
		int num = 0;
		String sql = "SELECT * FROM currentCity ";
		Cursor c = mDB.rawQuery(sql, null);
		if (c == null) {
			return num;
		}
		try {
			if (c.getCount() <= 0) {
				c.close();
			} else {
				num = c.getCount();
				c.close();
			}
		} catch (Exception ex) {
			if (c != null) {
				c.close();
			}
		}
		return num;
	}

	/**
	 * 插入定位城市对象RegionDocs
	 * 
	 * @param docs
	 *            城市文档对象
	 */
	public synchronized void insertCurrentCity(RegionDocs docs) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("regionId", docs.getRegionId());
			cv.put("name", docs.getName());
			cv.put("xGravity", docs.getLongitude());
			cv.put("yGravity", docs.getLatitude());
			cv.put("urljpg", docs.getUrljpg());
			cv.put("cityFolder", docs.getCityFolder());
			cv.put("provinceName", docs.getProvinceName());
			cv.put("version", 3);
			cv.put("noticeUrl", docs.getNoticeUrl());
			cv.put("urlVideo", docs.getUrlVideo());

			cv.put("domain", GlobalVar.texturl3);
			mDB.insert("currentCity", null, cv);
		} catch (Exception e) {
		}
	}

	/**
	 * 更新当前城市信息
	 */
	public synchronized boolean updateCurrentCity(String rgid, RegionDocs docs) {
		boolean isUpdate = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("regionId", docs.getRegionId());
			cv.put("name", docs.getName());
			cv.put("xGravity", docs.getLongitude());
			cv.put("yGravity", docs.getLatitude());
			cv.put("urljpg", docs.getUrljpg());
			cv.put("cityFolder", docs.getCityFolder());
			cv.put("provinceName", docs.getProvinceName());
			cv.put("version", 3);
			cv.put("noticeUrl", docs.getNoticeUrl());
			cv.put("urlVideo", docs.getUrlVideo());
			int count = mDB.update("currentCity", cv, "regionId=?",
					new String[] { rgid });
			if (count > 0) {
				isUpdate = true;
			} else {
				isUpdate = false;
			}
		} catch (Exception e) {
		}
		return isUpdate;
	}

	/**
	 * 查询缓存的城市，按名称或拼音匹配
	 */
	public synchronized List<RegionDocs> queryAllCitys(String cityname) {
		String sql = "";
		String[] args = null;
		if (cityname.isEmpty()) {
			sql = "SELECT * FROM cityCache ORDER BY provinceName";
		} else {
			sql = "SELECT * FROM cityCache WHERE name like ?";
			args = new String[] { "%" + cityname + "%" };
		}
		Cursor c = DBOpenHelper.getReadDatabase().rawQuery(sql, args);
		List<RegionDocs> regionDocs = new ArrayList<RegionDocs>();
		ChineseSpelling finder = ChineseSpelling.getInstance();
		try {
			// When the text search finds nothing, the method falls back to scanning every cached
			// city and keeping those where contains() matches the spelling of the input.
			if (c == null || c.getCount() <= 0) {
				if (c != null) {
					c.close();
				}
				c = DBOpenHelper.getReadDatabase().rawQuery(
						"SELECT * FROM cityCache", null);
				if (c != null && c.getCount() > 0) {
					finder.setResource(cityname);
					// ChineseSpelling is a shared instance whose resource contains() resets for
					// every city, so the input's spelling must be read into result before the loop
					// starts.
					String result = finder.getSpelling();
					while (c.moveToNext()) {
						RegionDocs doc = Cursor2RegionDocs(c);
						if (contains(doc, result)) {
							regionDocs.add(doc);
						}
					}
					c.close();
				} else {
					if (c != null)
						c.close();
				}
			} else {
				while (c.moveToNext()) {
					regionDocs.add(Cursor2RegionDocs(c));
				}
				c.close();
			}
		} catch (Exception e) {
			if (c != null) {
				c.close();
			}
			return null;
		}

		return regionDocs;
	}

	/**
	 * Copies the cursor's current row into a RegionDocs without moving the cursor. Columns missing
	 * from the query are left unset.
	 */
	private RegionDocs Cursor2RegionDocs(Cursor c) {
		RegionDocs region = new RegionDocs();
		{
			int regionIdIdx = c.getColumnIndex("regionId");
			if (regionIdIdx >= 0) {
				region.setRegionId(c.getString(regionIdIdx));
			}
			int nameIdx = c.getColumnIndex("name");
			if (nameIdx >= 0) {
				region.setName(c.getString(nameIdx));
			}
			int xGravityIdx = c.getColumnIndex("xGravity");
			if (xGravityIdx >= 0) {
				region.setLongitude(c.getDouble(xGravityIdx));
			}
			int yGravityIdx = c.getColumnIndex("yGravity");
			if (yGravityIdx >= 0) {
				region.setLatitude(c.getDouble(yGravityIdx));
			}
			int urlVideoIdx = c.getColumnIndex("urlVideo");
			if (urlVideoIdx >= 0) {
				region.setUrlVideo(c.getString(urlVideoIdx));
			}
			int downloadUrlIdx = c.getColumnIndex("downloadUrl");
			if (downloadUrlIdx >= 0) {
				region.setDownloadUrl(c.getString(downloadUrlIdx));
			}
			int provinceNameIdx = c.getColumnIndex("provinceName");
			if (provinceNameIdx >= 0) {
				region.setProvinceName(c.getString(provinceNameIdx));
			}
			int cityFolderIdx = c.getColumnIndex("cityFolder");
			if (cityFolderIdx >= 0) {
				region.setCityFolder(c.getString(cityFolderIdx));
			}
			int recommendIdx = c.getColumnIndex("recommend");
			if (recommendIdx >= 0) {
				region.setRecommend(c.getInt(recommendIdx));
			}

			int hotSceneIdx = c.getColumnIndex("hotScene");
			if (hotSceneIdx >= 0) {
				region.setHotScene(c.getInt(hotSceneIdx));
			}
			int noticeUrlIdx = c.getColumnIndex("noticeUrl");
			if (noticeUrlIdx >= 0) {
				region.setNoticeUrl(c.getString(noticeUrlIdx));
			}

		}
		return region;
	}

	/**
	 * Returns false for a city with no name. Input shorter than 6 characters is first searched in
	 * FirstLetterUtil's first-letter string of the name. If that fails, or the input is longer, it
	 * is searched in the full spelling of the name. Both searches ignore case and use find, so any
	 * substring counts as a match.
	 */
	public static boolean contains(RegionDocs regionDocs, String strInput) {
		boolean isMath = false;
		if (TextUtils.isEmpty(regionDocs.getName()))
			return isMath;

		if (strInput.length() < 6) {
			isMath = false;
			// 按每个汉字拼音的首字母匹配
			String fl = FirstLetterUtil.getFirstLetter(regionDocs.getName());
			// The input is compiled as a regular expression, so its metacharacters act as pattern
			// syntax. An invalid pattern throws PatternSyntaxException, which queryAllCitys
			// catches and turns into a null result.
			Pattern firstLetter = Pattern.compile(strInput, Pattern.CASE_INSENSITIVE);// 大小写不区分
			Matcher matcherFirstLetter = firstLetter.matcher(fl);
			if ((isMath = matcherFirstLetter.find())) {
				return isMath;
			}
		}
		// 整个词语短语拼音规则匹配
		if (!isMath) {
			// 所有汉字全拼音
			ChineseSpelling finder = ChineseSpelling.getInstance();
			// 设置需要转换为拼音的汉字
			finder.setResource(regionDocs.getName());
			Pattern allSn = Pattern.compile(strInput, Pattern.CASE_INSENSITIVE);// 大小写不区分
			Matcher matcherAllSpell = allSn.matcher(finder.getSpelling());
			if ((isMath = matcherAllSpell.find())) {
				return isMath;
			}
		}
		return isMath;
	}

	/**
	 * Replaces the whole city cache: all rows are deleted, then one row is inserted per list
	 * entry. An exception from any statement reaches the caller, and the rows inserted before it
	 * stay in the table.
	 */
	public synchronized void insertCityDatas(List<RegionDocs> list) {
		mDB.execSQL("delete from cityCache");
		for (RegionDocs regionDocs : list) {
			mDB.execSQL(
					"insert into cityCache(regionId, name, xGravity,yGravity,urlVideo,"
							+ "downloadUrl,provinceName,cityFolder,recommend,hotScene,noticeUrl) "
							+ "values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { regionDocs.getRegionId(),
							regionDocs.getName(),
							regionDocs.getLongitude(),
							regionDocs.getLatitude(),
							regionDocs.getUrlVideo(),
							regionDocs.getDownloadUrl(),
							regionDocs.getProvinceName(),
							regionDocs.getCityFolder(),
							regionDocs.getRecommend(),
							regionDocs.getHotScene(),
							regionDocs.getNoticeUrl()});
		}
	}

	/**
	 * 查询老的定位下载文件信息
	 */
	public synchronized DownloadFileBean queryScenicFile(String url) {
		String sql = "SELECT * FROM downloadDocs WHERE downloadUrl = ?  and fileType = 1";
		Cursor c = mDB.rawQuery(sql, new String[] { String.valueOf(url) });
		DownloadFileBean scenicFile = null;
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					while (c.moveToNext()) {
						scenicFile = new DownloadFileBean();
						int spotIdIdx = c.getColumnIndex("spotId");
						if (spotIdIdx >= 0) {
							scenicFile.setSpotId(c.getString(spotIdIdx));
						}
						int statusIdx = c.getColumnIndex("downloadStatus");
						if (statusIdx >= 0) {
							scenicFile.setDownloadStatus(c.getInt(statusIdx));
						}
						int urlIdx = c.getColumnIndex("downloadUrl");
						if (urlIdx >= 0) {
							scenicFile.setDownloadUrl(c.getString(urlIdx));
						}
						int sizeIdx = c.getColumnIndex("downloadLength");
						if (sizeIdx >= 0) {
							scenicFile.setDownloadLength(c.getInt(sizeIdx));
						}
						int nameIdx = c.getColumnIndex("name");
						if (nameIdx >= 0) {
							scenicFile.setName(c.getString(nameIdx));
						}
						int verDate = c.getColumnIndex("audioVerDate");
						if (verDate >= 0) {
							scenicFile.setAudioVerDate(c.getString(verDate));
						}
					}
					c.close();
				} else {
					c.close();
				}
			} catch (Exception e) {
				if (c != null) {
					c.close();
				}
				return null;
			}
		}
		return scenicFile;
	}

	/**
	 * 查询旅游下载文件信息
	 */
	public synchronized DownloadFileBean queryScenicFilebyid(int filetype,
			String spotid) {
		String sql = "SELECT * FROM downloadDocs WHERE downloadDocs.fileType = "
				+ filetype
				+ " "
				+ "AND downloadDocs.spotId = ?;";
		Cursor c = mDB.rawQuery(sql, new String[] { String.valueOf(spotid) });
		DownloadFileBean scenicFile = null;
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					while (c.moveToNext()) {
						scenicFile = new DownloadFileBean();

						int spotIdIdx = c.getColumnIndex("spotId");
						if (spotIdIdx >= 0) {
							scenicFile.setSpotId(c.getString(spotIdIdx));
						}
						int statusIdx = c.getColumnIndex("downloadStatus");
						if (statusIdx >= 0) {
							scenicFile.setDownloadStatus(c.getInt(statusIdx));
						}
						int urlIdx = c.getColumnIndex("downloadUrl");
						if (urlIdx >= 0) {
							scenicFile.setDownloadUrl(c.getString(urlIdx));
						}
						int sizeIdx = c.getColumnIndex("downloadLength");
						if (sizeIdx >= 0) {
							scenicFile.setDownloadLength(c.getInt(sizeIdx));
						}
						int nameIdx = c.getColumnIndex("name");
						if (nameIdx >= 0) {
							scenicFile.setName(c.getString(nameIdx));
						}

						scenicFile.setFileType(filetype);
						int verDate = c.getColumnIndex("audioVerDate");
						if (verDate >= 0) {
							scenicFile.setAudioVerDate(c.getString(verDate));
						}
					}
					c.close();
				} else {
					c.close();
				}
			} catch (Exception e) {
				if (c != null) {
					c.close();
				}
				return null;
			}
		}
		return scenicFile;
	}

	/**
	 * 查询指定景点讲解是否下载完成
	 * 
	 * @param spotId
	 *            景点ID
	 * @return true 下载完成
	 *         <p>
	 *         else 未下载完成
	 *         </p>
	 */
	public synchronized Boolean scenicGuideDataDownloaded(String spotId) {
		String sql = "SELECT * FROM downloadDocs WHERE spotId = ?  and fileType = 2";
		Cursor c = mDB.rawQuery(sql, new String[] { String.valueOf(spotId) });
		Boolean rt = false;
		try {
			if (c == null) {
				rt = false;
				return false;
			}
			if (c.getCount() <= 0) {
				c.close();
				return false;
			}
			if (c.moveToNext()) {
				rt = true;
			}
			c.close();
		} catch (Exception e) {
			if (c != null) {
				c.close();
			}
			rt = false;
		}
		return rt;
	}

	/**
	 * 查询城市下的景区
	 */
	public synchronized List<DownloadFileBean> queryScenicFileBycityName(
			String cityname) {
		String sql = "SELECT * FROM downloadDocs WHERE cityName = ?  and fileType = 1";
		Cursor c = mDB.rawQuery(sql, new String[] { String.valueOf(cityname) });
		List<DownloadFileBean> beans = new ArrayList<DownloadFileBean>();
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					while (c.moveToNext()) {
						DownloadFileBean scenicFile = new DownloadFileBean();
						int spotIdIdx = c.getColumnIndex("spotId");
						if (spotIdIdx >= 0) {
							scenicFile.setSpotId(c.getString(spotIdIdx));
						}
						int statusIdx = c.getColumnIndex("downloadStatus");
						if (statusIdx >= 0) {
							scenicFile.setDownloadStatus(c.getInt(statusIdx));
						}
						int urlIdx = c.getColumnIndex("downloadUrl");
						if (urlIdx >= 0) {
							scenicFile.setDownloadUrl(c.getString(urlIdx));
						}
						int sizeIdx = c.getColumnIndex("downloadLength");
						if (sizeIdx >= 0) {
							scenicFile.setDownloadLength(c.getInt(sizeIdx));
						}
						int nameIdx = c.getColumnIndex("name");
						if (nameIdx >= 0) {
							scenicFile.setName(c.getString(nameIdx));
						}
						beans.add(scenicFile);
					}
					c.close();
				} else {
					c.close();
				}
			} catch (Exception e) {
				if (c != null) {
					c.close();
				}
				beans = null;
			}
		}
		return beans;
	}

	/**
	 * 查询城市
	 */
	public synchronized ArrayList<Map<String, String>> queryScenicFileCity() {
		String sql = "SELECT DISTINCT cityName FROM downloadDocs WHERE fileType = 1 ORDER BY cityName ASC";
		Cursor c = mDB.rawQuery(sql, null);
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					while (c.moveToNext()) {
						Map<String, String> map = new HashMap<String, String>();
						String scity = "";
						int cityNameIdx = c.getColumnIndex("cityName");
						if (cityNameIdx >= 0) {
							scity = c.getString(cityNameIdx);
							map.put("cityname", scity);
						}
						 if (!(scity == null || scity.isEmpty())) {
							list.add(map);
						}
					}
					c.close();
				} else {
					c.close();
				}
			} catch (Exception e) {
				if (c != null) {
					c.close();
				}
			}
		}
		return list;
	}

	/**
	 * 更新老的定位城市所下载的文件
	 */
	public synchronized void upDataScenicFile(String url, int downloadLength) {
		mDB.execSQL(
				"update downloadDocs set downloadLength=?,downloadStatus=?  where downloadUrl=?",
				new Object[] { downloadLength, 1, url });
	}

	/**
	 * 更新下载状态
	 */
	public synchronized void upDatadownloadStatus(String url, int downloadStatus) {
		mDB.execSQL(
				"update downloadDocs set downloadStatus=?   where downloadUrl=?",
				new Object[] { downloadStatus, url });
	}

	/**
	 * 更新下载状态
	 */
	public synchronized void upDatadownloadStatusbySpotId(String spotId,
			int downloadStatus, int filetype) {
		mDB.execSQL(
				"update downloadDocs set downloadStatus=?   where spotId=? and fileType = ?",
				new Object[] { downloadStatus, spotId, filetype });
	}

	/**
	 * 插入老的下载信息
	 */
	public synchronized void insertScenicFile(DownloadFileBean scenicFileDocs) {
		mDB.execSQL(
				"insert into downloadDocs(spotId, downloadStatus, downloadUrl,downloadLength,fileType,cityName,name,regionId)"
						+ " values(?,?,?,?,?,?,?,?)",
				new Object[] { scenicFileDocs.getSpotId(),
						scenicFileDocs.getDownloadStatus(),
						scenicFileDocs.getDownloadUrl(),
						scenicFileDocs.getDownloadLength(),
						scenicFileDocs.getFileType(),
						scenicFileDocs.getCityName(), scenicFileDocs.getName(),
						scenicFileDocs.getRgId() });
	}

	/**
	 * 查询下载记录
	 */
	public synchronized boolean queryDownloadRecord(String url) {
		boolean isDownload = false;
		String sql = "SELECT * FROM downloadDocs WHERE downloadUrl = ? and downloadStatus <> 0 ";
		Cursor c = mDB.rawQuery(sql, new String[] { String.valueOf(url) });
		if (c == null) {
			isDownload = false;
		} else {
			try {
				if (c.getCount() <= 0) {
					c.close();
					isDownload = false;
				} else {
					c.close();
					isDownload = true;
				}
			} catch (Exception e) {
				if (c != null) {
					c.close();
				}
			}
		}
		return isDownload;
	}

	/**
	 * 查询景点下载记录
	 */
	public synchronized boolean queryDownloadRecordbySpotId(String spotId,
			int filetype) {
		String sql = "SELECT * FROM downloadDocs WHERE spotId = ?"
				+ " and fileType = " + filetype + ";";
		Cursor c = mDB.rawQuery(sql, new String[] { String.valueOf(spotId) });
		boolean isDownload = false;
		if (c == null) {
			isDownload = false;
		} else {
			try {
				if (c.getCount() <= 0) {
					c.close();
					isDownload = false;
				} else {
					c.close();
					isDownload = true;
				}
			} catch (Exception e) {
				if (c != null) {
					c.close();
				}
			}
		}
		return isDownload;
	}

	/**
	 * 投诉电话
	 */
	public synchronized ArrayList<ComplainPhone> queryComplainPhone(String rId) {
		ArrayList<ComplainPhone> list = new ArrayList<ComplainPhone>();
		String sql = "SELECT * FROM complainPhone WHERE regionId = ? ORDER BY sort ASC";
		Cursor c = mDB.rawQuery(sql, new String[] { String.valueOf(rId) });
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					while (c.moveToNext()) {
						ComplainPhone complainphone = new ComplainPhone();
						int phoneNumberIdx = c.getColumnIndex("phoneNumber");
						if (phoneNumberIdx >= 0) {
							complainphone.setPhoneNumber(c
									.getString(phoneNumberIdx));
						}
						int nameIdx = c.getColumnIndex("name");
						if (nameIdx >= 0) {
							complainphone.setName(c.getString(nameIdx));
						}
						int regionIdIdx = c.getColumnIndex("regionId");
						if (regionIdIdx >= 0) {
							complainphone.setRegionId(c.getString(regionIdIdx));
						}
						list.add(complainphone);
					}
					c.close();
				} else {
					c.close();
				}
			} catch (Exception e) {
				if (c != null) {
					c.close();
				}
				return null;
			}
		}
		return list;
	}

	/**
	 * 判断是否为子景点
	 * 
	 * @return true 为子景点
	 */
	public synchronized boolean isSubSpot(String rId) {
		boolean issubspot = false;
		String sql = "SELECT subSpot FROM scenespots WHERE spotId=?";
		Cursor c = mDB.rawQuery(sql, new String[] { String.valueOf(rId) });
		if (c == null) {
			return issubspot;
		} else {
			try {
				if (c.getCount() > 0) {
					while (c.moveToNext()) {
						int subSpotIdx = c.getColumnIndex("subSpot");
						if (subSpotIdx >= 0) {
							int subspot = Integer.parseInt(c
									.getString(subSpotIdx));
							if (subspot > 0) {
								issubspot = true;
							} else {
								issubspot = false;
							}
						}
					}
					c.close();
				} else {
					c.close();
				}
			} catch (Exception e) {
				if (c != null) {
					c.close();
				}
			}
		}
		return issubspot;
	}

	/**
	 * 获取未读的突发通知数量
	 */
	public synchronized int queryUnreadNoticeSize() {
		String sql = "SELECT * FROM notices WHERE status = 0 and title = '突发通知'";
		Cursor c = mDB.rawQuery(sql, null);
		int num = 0;
		if (c != null) {
			try {
				if (c.getCount() <= 0) {
					c.close();
				} else {
					num = c.getCount();
					c.close();
				}
			} catch (Exception ex) {
				if (c != null) {
					c.close();
				}
			}
		}
		return num;
	}

	/**
	 * 让所有标题是突发通知的通知变成已读状态
	 */
	public synchronized void upDataUnreadNotices() {
		try {
			String sql = "UPDATE notices "
					+ " SET status = 1 WHERE title = '突发通知' AND status = 0";
			mDB.execSQL(sql);
		} catch (Exception e) {

		}
	}

	/**
	 * 通过spotId查询景区所在的文件夹路径
	 */
	public synchronized String queryScenicFileFolder(String spid) {
		String sql = "SELECT scenicFolder from scenicRegions WHERE spotId = ?";
		Cursor c = mDB.rawQuery(sql, new String[] { String.valueOf(spid) });
		if (c == null) {
			return null;
		} else {
			try {
				if (c.getCount() <= 0) {
					c.close();
					return null;
				} else {
					String folferPath = null;
					while (c.moveToNext()) {
						int folderIdx = c.getColumnIndex("scenicFolder");
						if (folderIdx >= 0) {
							folferPath = c.getString(folderIdx);
						}
					}
					c.close();
					return folferPath;
				}
			} catch (Exception ex) {
				if (c != null) {
					c.close();
				}

			}
			return null;
		}
	}

	/**
	 * Deletes every download record of the spot, whatever its fileType. SQL errors reach the
	 * caller.
	 */
	public synchronized void deleteDownloadGuide(String spid) {
		String sql = "DELETE FROM downloadDocs WHERE spotId = ?";
		mDB.execSQL(sql, new Object[] { String.valueOf(spid) });
	}

	/**
	 * Closes the connection and then the helper, and sets both to null, so this instance must not
	 * be used again. For the singleton, use releaseInstance so that getInstance can reopen it.
	 */
	public synchronized void release() {
		if (mDB != null) {
			mDB.close();
			mDB = null;
		}
		if (mDBOpenHelper != null) {
			mDBOpenHelper.close();
			mDBOpenHelper = null;
		}
	}

	/**
	 * Releases the shared instance and clears the reference, so the next getInstance opens a new
	 * connection.
	 */
	public synchronized static void releaseInstance() {
		if (_Entities != null) {
			_Entities.release();
			_Entities = null;
		}
	}
}
