-- The city pack of dongchuan.lakeside for the newer screens: the city, its two scenic areas
-- (those of scenic.json; 分景区 rows, under which the download lists count the 讲解区 spots), their
-- spots, a toilet and an exit, a route (plain points between the spots, as the trial walk draws
-- only a route of more than two) and the photos. An area's folder is its id with dots as folders,
-- where MyDownloadActivity deletes it; --citypacks writes its guide pack there. The city is online
-- (offline 0): the players are handed the spots' voiceUrls, whose files --citypacks writes.
INSERT INTO cities VALUES ('dongchuan.lakeside', '湖滨', 'lakeside/', '0', 30.11, 110.52,
  30.05, 110.45, 30.18, 110.60, 0, 'f1|一层,f2|二层');
INSERT INTO scenicRegions VALUES ('dongchuan.lakeside.s01', 'dongchuan.lakeside', '青石湖公园', 'http://127.0.0.1:00000/img/s01.png', 1,
  'dongchuan/lakeside/s01/', 0, 0, 'http://127.0.0.1:00000/files/packs/dongchuan.lakeside.s01.zip', 1, '', 'http://127.0.0.1:00000/files/packs/lakeside.s01.map.zip',
  '2020-05-01', 1, '湖边的大公园，有步道、码头和观景台。', '湖滨东路1号', '0000-1000001', '',
  '8:00-18:00', '免费', '傍晚看日落最好。', '乘 1 路公交到公园站。', '');
INSERT INTO scenicRegions VALUES ('dongchuan.lakeside.s02', 'dongchuan.lakeside', '古桥老街', 'http://127.0.0.1:00000/img/s02.png', 0,
  'dongchuan/lakeside/s02/', 0, 10, 'http://127.0.0.1:00000/files/packs/dongchuan.lakeside.s02.zip', 1, '', '', '', 2, '一条石板老街，两头各有一座石桥。', '老街口', '', '',
  '全天', '免费', '', '', '');
INSERT INTO scenespots (spotId, regionId, name, spotType, xGravity, yGravity, level, seqNo) VALUES
  ('dongchuan.lakeside.s01', 'dongchuan.lakeside', '青石湖公园', '分景区', 110.53, 30.12, 1, 1),
  ('dongchuan.lakeside.s02', 'dongchuan.lakeside', '古桥老街', '分景区', 110.51, 30.10, 2, 2);
INSERT INTO scenespots (spotId, regionId, name, spotType, xGravity, yGravity, level, subType, category,
  zoomVisible, showroom, famousSpot, showCode, floorId, fileName, voiceUrl, photos, photoUrls, brief,
  playLength, seqNo) VALUES
  ('dongchuan.lakeside.s01.a', 'dongchuan.lakeside', '观景台', '讲解区', 110.531, 30.121, 1, 0, 0, 15, '东厅', 1, '1',
   'f1', 'audios/a.mp3', 'http://127.0.0.1:00000/files/audio/dongchuan.lakeside.s01.a.mp3', 'images/a.png', 'http://127.0.0.1:00000/img/s01-a.png',
   '公园最高处，可看全湖。', '02:10', 1),
  ('dongchuan.lakeside.s01.b', 'dongchuan.lakeside', '老码头', '讲解区', 110.534, 30.118, 50, 0, 0, 15, '西厅', 0, '2',
   'f2', 'audios/b.mp3', 'http://127.0.0.1:00000/files/audio/dongchuan.lakeside.s01.b.mp3', 'images/b.png', 'http://127.0.0.1:00000/img/s01-b.png',
   '可以坐游船。', '01:30', 2),
  ('dongchuan.lakeside.s02.a', 'dongchuan.lakeside', '东石桥', '讲解区', 110.512, 30.1, 1, 0, 0, 15, '', 0, '',
   '', 'audios/a.mp3', 'http://127.0.0.1:00000/files/audio/dongchuan.lakeside.s02.a.mp3', 'images/a.png', 'http://127.0.0.1:00000/img/s02-a.png',
   '老街东头的三孔石桥。', '01:00', 3);
INSERT INTO facilities VALUES ('dongchuan.lakeside.s01', 2, 30.1205, 110.5315), ('dongchuan.lakeside.s01', 3, 30.119, 110.533);
INSERT INTO routes VALUES (1, 'dongchuan.lakeside.s01', '环湖线', '2小时');
INSERT INTO routePoints VALUES (1, 'dongchuan.lakeside.s01', 1, 'dongchuan.lakeside.s01.a', '110.5325,30.1215,0;110.5315,30.1215,0;110.531,30.121,0,0,1'),
  (1, 'dongchuan.lakeside.s01', 2, 'dongchuan.lakeside.s01.b', '110.532,30.12,0;110.534,30.12,0;110.534,30.118,0,0,1');
INSERT INTO photos VALUES ('dongchuan.lakeside.s01', 1, 'http://127.0.0.1:00000/img/s01-a.png', 'a.png'), ('dongchuan.lakeside.s01', 2, 'http://127.0.0.1:00000/img/s01-b.png', 'b.png');
