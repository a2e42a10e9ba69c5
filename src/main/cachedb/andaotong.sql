-- The newer screens' local database (assets/andaotong.db, copied by database.DatabaseHelper into
-- the app's databases folder): the tables and columns that db.CacheDao and the screens' own SQL
-- read and write, empty. A city's rows come with its city pack (v1_2/Guid/check_cityDB_ver ->
-- andaotong.zip -> database/andaotong.db, the same tables), merged in by db.DbFileCopier.

-- replies kept by key (home page, city list, city pack version)
CREATE TABLE cache (key TEXT PRIMARY KEY, json TEXT, time INTEGER);
-- dates of cached things: kind 1 city pack, 2 scenic photos, 3 scenic map; content of kind 2 lists
-- a scenic area's audio guides
CREATE TABLE cacheDates (id TEXT, kind INTEGER, date TEXT, content TEXT, PRIMARY KEY (id, kind));
CREATE TABLE cities (cityId TEXT PRIMARY KEY, name TEXT, cityDir TEXT, jetlag TEXT,
  latitude REAL, longitude REAL, minLat REAL, minLng REAL, maxLat REAL, maxLng REAL,
  offline INTEGER, floorList TEXT);
-- scenic areas of a city (regionId) and their spots (spotId "AREA.N"; xGravity lng, yGravity lat)
CREATE TABLE scenicRegions (spotId TEXT PRIMARY KEY, regionId TEXT, scenicName TEXT,
  picture TEXT, guideType INTEGER, scenicFolder TEXT, downloadStatus INTEGER, guidingfee INTEGER,
  urlDownload TEXT, packetSize INTEGER, payState TEXT, mapUrl TEXT, mapDate TEXT, level INTEGER,
  brief TEXT, address TEXT, phone TEXT, website TEXT, openTime TEXT, ticketInfo TEXT, tips TEXT,
  traffic TEXT, audioUrl TEXT);
CREATE TABLE scenespots (spotId TEXT PRIMARY KEY, regionId TEXT, name TEXT, spotType TEXT,
  xGravity REAL, yGravity REAL, level INTEGER, subType INTEGER, category INTEGER,
  zoomVisible INTEGER, showroom TEXT, famousSpot INTEGER, showCode TEXT, floorId TEXT,
  fileName TEXT, voiceUrl TEXT, photos TEXT, photoUrls TEXT, brief TEXT, playLength TEXT,
  seqNo INTEGER);
-- toilets (kind 2) and exits (kind 3) of a scenic area
CREATE TABLE facilities (areaId TEXT, kind INTEGER, latitude REAL, longitude REAL);
CREATE TABLE routes (routeId INTEGER, areaId TEXT, name TEXT, playTime TEXT);
CREATE TABLE routePoints (routeId INTEGER, areaId TEXT, seqNo INTEGER, spotId TEXT, coords TEXT);
CREATE TABLE photos (spotId TEXT, seqNo INTEGER, url TEXT, fileName TEXT);
-- packs downloaded (dType 2) and the city map's own marks
CREATE TABLE downloadDocs (spotId TEXT PRIMARY KEY, dType INTEGER);
CREATE TABLE anchors (anchorId INTEGER PRIMARY KEY, description TEXT, longitude REAL,
  latitude REAL, anchorTime TEXT);
