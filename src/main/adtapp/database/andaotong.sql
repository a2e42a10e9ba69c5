-- The app's database (andaotong.db) as the data pack adtapp.zip ships it: the tables the program's
-- SQL reads and writes, with the columns it names, empty. build/datapack.py turns this file into
-- database/andaotong.db inside assets/adtapp.zip; ADTFolder unpacks it on the first start. A
-- region's data comes later, with the data pack of the city the visitor chooses.

-- the city chosen (Entities.getCurRegion/insertCurrentCity; Initializer reads it at every start)
CREATE TABLE currentCity (regionId TEXT, name TEXT, xGravity REAL, yGravity REAL, urljpg TEXT,
  cityFolder TEXT, provinceName TEXT, version INTEGER, noticeUrl TEXT, urlVideo TEXT, domain TEXT);
-- the city list last fetched (CityChange)
CREATE TABLE cityCache (regionId TEXT, name TEXT, xGravity REAL, yGravity REAL, urlVideo TEXT,
  downloadUrl TEXT, provinceName TEXT, cityFolder TEXT, recommend INTEGER, hotScene INTEGER,
  noticeUrl TEXT);
-- structure and data versions (DBChecker, DBUpgrader)
CREATE TABLE structVersion (verNo INTEGER PRIMARY KEY, sqlExepr TEXT);
CREATE TABLE systemparas (regionId TEXT, versionNo INTEGER, updateTime TEXT,
  PRIMARY KEY (regionId, versionNo));
-- downloaded packs and guide files
CREATE TABLE downloadDocs (spotId TEXT, downloadStatus INTEGER, downloadUrl TEXT,
  downloadLength INTEGER, fileType INTEGER, cityName TEXT, name TEXT, regionId TEXT,
  audioVerDate TEXT, dType INTEGER);
-- scenic areas, their spots, guide texts and routes
CREATE TABLE scenicRegions (spotId TEXT PRIMARY KEY, regionId TEXT, scenicName TEXT, picture TEXT,
  guideType INTEGER, currentLine INTEGER, scenicFolder TEXT, downloadStatus INTEGER,
  downloadDocs TEXT, guidingfee REAL, urlDownload TEXT, packetSize INTEGER, payState TEXT,
  mapUrl TEXT, mapDate TEXT);
CREATE TABLE scenespots (spotId TEXT PRIMARY KEY, regionId TEXT, name TEXT, spotType TEXT,
  xGravity REAL, yGravity REAL, polygon TEXT, basestationId TEXT, belongTo TEXT, subSpot TEXT,
  visited INTEGER DEFAULT 0, arrivalTime TEXT,
  easternFile TEXT, eastwardFile TEXT, southernFile TEXT, southwardFile TEXT,
  westernFile TEXT, westwardFile TEXT, northernFile TEXT, northwardFile TEXT,
  guidingei TEXT, guidingsi TEXT, guidingwi TEXT, guidingni TEXT,
  guidingeo TEXT, guidingso TEXT, guidingwo TEXT, guidingno TEXT);
CREATE TABLE guidingFiles (guidingId INTEGER PRIMARY KEY, spotId TEXT, category TEXT,
  fileName TEXT, photoFile TEXT, txt TEXT, voiceUrl TEXT, photoUrl TEXT, arcCode INTEGER,
  lngCenter REAL, latCenter REAL, lngBearing REAL, latBearing REAL);
CREATE TABLE spotRoutes (routId INTEGER PRIMARY KEY, spotId TEXT, seqNo INTEGER, name TEXT,
  lineId TEXT, description TEXT, lPoints TEXT, memo TEXT, brief TEXT, forcrowd TEXT,
  forchild TEXT, foryoung TEXT, forold TEXT, iscustomize TEXT, ischoosed TEXT);
CREATE TABLE spotRouteDetails (routId INTEGER, lineId TEXT, guidingId INTEGER, spotId TEXT,
  basestationId TEXT, seqNo INTEGER, txt TEXT, points TEXT);
CREATE TABLE customRoutes (routId INTEGER, name TEXT, spotId TEXT, seqNo INTEGER,
  description TEXT, forcrowd TEXT, lngMin REAL, latMin REAL, lngMax REAL, latMax REAL);
CREATE TABLE customRouteDetails (routId INTEGER, guidingId INTEGER, spotId TEXT, seqNo INTEGER,
  points TEXT);
-- spots' indoor maps (senciceLineDataTool.getinnermap; Guide_Activity opens them)
CREATE TABLE innermaps (sceniceID TEXT, spotid TEXT, longitude TEXT, latitude TEXT,
  floornum TEXT, jdName TEXT);
-- a region's diagram (Entities)
CREATE TABLE regionDocs (regionId TEXT PRIMARY KEY, name TEXT, diagramFile TEXT,
  diagramFileDensity REAL);
CREATE TABLE diagramxys (regionId TEXT, spotId TEXT, xpoint REAL, ypoint REAL, picture TEXT,
  important INTEGER, startSelected INTEGER, density REAL, title TEXT, firstMessage TEXT,
  secondMessage TEXT);
-- complaint phone numbers, notices and messages
CREATE TABLE complainPhone (regionId TEXT, name TEXT, phoneNumber TEXT, sort INTEGER);
CREATE TABLE notices (id INTEGER PRIMARY KEY, title TEXT, content TEXT, date TEXT,
  status INTEGER DEFAULT 0);
CREATE TABLE userMessages (id INTEGER PRIMARY KEY, messageType INTEGER, title TEXT, content TEXT,
  date TEXT, isRead INTEGER DEFAULT 0);
-- board replies kept on the device
CREATE TABLE cachePlayCardMessage (messageID INTEGER PRIMARY KEY, cardID TEXT, sendUserID TEXT,
  reciveUserID TEXT, messageContent TEXT, messageTime TEXT, isRead INTEGER, cardUserID TEXT,
  sendUserHeadURL TEXT, reciveUserHeadURL TEXT, nickName TEXT);
