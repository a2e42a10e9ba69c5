-- The city pack of xiyuan.rivertown for the newer screens: the city and its two scenic areas (those
-- of scenic.json, ids beginning with the city's; 分景区 rows, under which the download lists count the
-- 讲解区 spots) and their spots. Online, no indoor floors; --citypacks writes the guide packs and voices.
INSERT INTO cities VALUES ('xiyuan.rivertown', '河镇', 'rivertown/', '0', 31.05, 104.20,
  31.0, 104.15, 31.1, 104.25, 0, '');
INSERT INTO scenicRegions VALUES ('xiyuan.rivertown.s01', 'xiyuan.rivertown', '白云山', 'http://127.0.0.1:00000/img/r01.png', 1,
  'xiyuan/rivertown/s01/', 0, 0, 'http://127.0.0.1:00000/files/packs/xiyuan.rivertown.s01.zip', 1, '', 'http://127.0.0.1:00000/files/packs/rivertown.s01.map.zip',
  '2020-06-01', 1, '镇北的小山，有索道。', '河镇北山', '', '', '雨天索道停运', '免费', '带件外套。', '镇上有直达班车。', '');
INSERT INTO scenicRegions VALUES ('xiyuan.rivertown.s02', 'xiyuan.rivertown', '古渡口', 'http://127.0.0.1:00000/img/r02.png', 0,
  'xiyuan/rivertown/s02/', 0, 0, 'http://127.0.0.1:00000/files/packs/xiyuan.rivertown.s02.zip', 1, '', 'http://127.0.0.1:00000/files/packs/rivertown.s02.map.zip',
  '2020-06-01', 2, '河边的老渡口，还有摆渡船。', '河镇南岸', '', '', '渡船 7:00-17:00', '免费', '坐一次摆渡船。', '沿河步道向南。', '');
INSERT INTO scenespots (spotId, regionId, name, spotType, xGravity, yGravity, level, seqNo) VALUES
  ('xiyuan.rivertown.s01', 'xiyuan.rivertown', '白云山', '分景区', 104.22, 31.07, 1, 1),
  ('xiyuan.rivertown.s02', 'xiyuan.rivertown', '古渡口', '分景区', 104.19, 31.04, 2, 2);
INSERT INTO scenespots (spotId, regionId, name, spotType, xGravity, yGravity, level, subType, category,
  zoomVisible, showroom, famousSpot, showCode, floorId, fileName, voiceUrl, photos, photoUrls, brief,
  playLength, seqNo) VALUES
  ('xiyuan.rivertown.s01.a', 'xiyuan.rivertown', '索道站', '讲解区', 104.218, 31.067, 1, 0, 0, 15, '', 0, '',
   '', 'audios/a.mp3', 'http://127.0.0.1:00000/files/audio/xiyuan.rivertown.s01.a.mp3', 'images/a.png', 'http://127.0.0.1:00000/img/r01-a.png',
   '山下的索道站，十分钟到山顶。', '01:20', 1),
  ('xiyuan.rivertown.s01.b', 'xiyuan.rivertown', '山顶', '讲解区', 104.222, 31.073, 1, 0, 0, 15, '', 1, '',
   '', 'audios/b.mp3', 'http://127.0.0.1:00000/files/audio/xiyuan.rivertown.s01.b.mp3', 'images/b.png', 'http://127.0.0.1:00000/img/r01-b.png',
   '晴天可以看到云海。', '01:40', 2),
  ('xiyuan.rivertown.s02.a', 'xiyuan.rivertown', '老码头', '讲解区', 104.188, 31.042, 1, 0, 0, 15, '', 1, '',
   '', 'audios/a.mp3', 'http://127.0.0.1:00000/files/audio/xiyuan.rivertown.s02.a.mp3', 'images/a.png', 'http://127.0.0.1:00000/img/r02-a.png',
   '石阶码头，百年前就有。', '01:10', 3),
  ('xiyuan.rivertown.s02.b', 'xiyuan.rivertown', '对岸茶棚', '讲解区', 104.192, 31.037, 1, 0, 0, 15, '', 0, '',
   '', 'audios/b.mp3', 'http://127.0.0.1:00000/files/audio/xiyuan.rivertown.s02.b.mp3', 'images/b.png', 'http://127.0.0.1:00000/img/r02-b.png',
   '过河歇脚喝茶的地方。', '00:50', 4);
