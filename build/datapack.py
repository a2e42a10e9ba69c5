#!/usr/bin/env python3
"""Data packs as the app's ADTFolder reads them: a zip whose first entry is the root folder
"adtapp/", the files under it, and any .db entry merged into the app's andaotong.db.
  datapack.py SRC OUT.zip   zips the folder SRC under "adtapp/", each NAME.sql becoming the SQLite
                            database NAME.db (the build: src/main/adtapp -> target/assets/adtapp.zip)
  datapack.py --packs       writes the server stand-in's seed files from stubs/server/data/scenic.json
                            and versions.json: the andaotong.db of each region pack (the app's tables
                            from src/main/adtapp/database/andaotong.sql with the region's data version,
                            so that a city once installed is not offered its own pack again, and its
                            scenic areas, spots, guide texts, line, download rows and messages), each
                            area's guide pack (audios/, images/, mapdata/<id>.gdx/.arc/.jnx) and map
                            pack (map/<layer>.MIF/.MID), the video and the app file the seed names.
  datapack.py --db SQL OUT.db   the SQLite database SQL describes (the build: the newer screens'
                            src/main/cachedb/andaotong.sql -> target/assets/andaotong.db)
  datapack.py --citypacks   writes the newer screens' city packs, see city_packs
Audio is a short silent MP3 (also the app's spoken prompts), pictures are solid PNGs, the video is the smallest MP4 header."""
import json, math, os, sqlite3, struct, sys, tempfile, zipfile, zlib

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SCHEMA = os.path.join(top, 'src/main/adtapp/database/andaotong.sql')
INDOOR = {'lakeside.s01.b': 2}  # spots with an indoor map: their floors


def database(path, sql_files, rows=()):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute('PRAGMA page_size = 512')
    for f in sql_files:
        db.executescript(open(f, encoding='utf-8').read())
    for sql, values in rows:
        db.execute(sql, values)
    db.commit()
    db.execute('VACUUM')
    db.close()


def pack(src, out):
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with tempfile.TemporaryDirectory() as tmp, zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
        z.writestr('adtapp/', '')
        for d, dirs, files in sorted(os.walk(src)):
            dirs.sort()
            rel = os.path.relpath(d, src)
            base = 'adtapp/' if rel == '.' else 'adtapp/' + rel.replace(os.sep, '/') + '/'
            if rel != '.':
                z.writestr(base, '')
            for f in sorted(files):
                if f.endswith('.sql'):
                    db = os.path.join(tmp, f[:-4] + '.db')
                    database(db, [os.path.join(d, f)])
                    z.write(db, base + f[:-4] + '.db')
                else:
                    z.write(os.path.join(d, f), base + f)
        z.writestr('adtapp/tips/', '')
        for name in TIPS:
            z.writestr('adtapp/tips/' + name, mp3())


# The spoken prompts the program plays from its data folder (GlobalVar.cachePath + "tips/"), silent.
TIPS = ['guidingend.mp3', 'guidingstart.mp3', 'tip002.mp3', 'tip004.mp3', 'tip005.mp3', 'tip009.mp3', 'tip010.mp3']


# The server stand-in writes its own base URL over this one (same length) when it serves a region pack.
BASE = 'http://127.0.0.1:00000/'
TIME = (2020, 5, 1, 8, 0, 0)


def url(u):
    return BASE + u[2:] if u.startswith('@/') else u


def mp3(frames=20):
    """Half a second of silence: MPEG-1 Layer III frames (32 kbit/s, 44.1 kHz, mono) whose side
    information and main data are all zero"""
    return (b'\xff\xfb\x10\xc0' + bytes(100)) * frames


def png(rgb, w=32, h=24):
    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    rows = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def mp4():
    return struct.pack('>I', 20) + b'ftypisom' + struct.pack('>I', 512) + b'isom' + struct.pack('>I', 8) + b'free'


def meters(a, b):
    r = math.pi / 180
    x = math.sin((b[1] - a[1]) * r / 2) ** 2 + math.cos(a[1] * r) * math.cos(b[1] * r) * math.sin((b[0] - a[0]) * r / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(x))


def bearing(a, b):
    """the arc's angle as the app's azimuth counts it (Utilities.calcAzimuth, LocatingService): east 0, north 90"""
    return int(math.degrees(math.atan2(b[1] - a[1], (b[0] - a[0]) * math.cos(math.radians(a[1]))))) % 360


def gridcode(p):
    """Utilities.transformGridcode: cells of 0.0001 degree, the last digit numbering the arcs of one cell"""
    return int(abs(p[1] * 10000)) * 36000000 + int(abs(p[0] * 10000)) * 10


def line_roads(stops):
    """The roads of the line from stop to stop (the entrance, then the spots) as a scenic area's path data has
    them: east or west, then north or south (or straight on, through a point midway); each turn rounded by a
    point 0.00005 degree (5 m) before and after it (where the line turns at a spot, the road on to the next spot
    starts where the turn ends); the points between the roads' ends as surveyed, a metre or so off a straight
    line (no two of them level, as surveyed points never are)"""
    line = [(stops[0], True)]
    for a, b in zip(stops, stops[1:]):
        line += [((b[0], a[1]) if a[0] != b[0] and a[1] != b[1] else ((a[0] + b[0]) / 2, (a[1] + b[1]) / 2), False), (b, True)]
    sign = lambda x: (x > 0) - (x < 0)
    rounded, shift = [line[0]], 0.00001
    for (o, _), (p, stop), (q, _) in zip(line, line[1:], line[2:]):
        u, v = (sign(p[0] - o[0]), sign(p[1] - o[1])), (sign(q[0] - p[0]), sign(q[1] - p[1]))
        if u[0] * v[0] + u[1] * v[1]:  # on straight, or back the way it came
            rounded.append((p, stop))
            continue
        c = min(0.00005, max(abs(p[0] - o[0]), abs(p[1] - o[1])) / 2, max(abs(q[0] - p[0]), abs(q[1] - p[1])) / 2)
        before, after = (p[0] - c * u[0], p[1] - c * u[1]), (p[0] + c * v[0], p[1] + c * v[1])
        rounded += [(before, False), (after, stop)]
    roads = [[line[0][0]]]
    for p, end in rounded[1:] + [line[-1]]:
        if not end:
            p, shift = (p[0] + shift, p[1] + shift), -shift
        roads[-1].append((round(p[0], 6), round(p[1], 6)))
        roads += [[roads[-1][-1]]] * end
    return roads[:-1]


def road_files(roads):
    """The road network as InitialDatas opens it: .arc (RoadManager), .gdx (SearchTreeNodeGrid) and .jnx
    (SearchJunction), big-endian, each index a single leaf node"""
    arc, offsets = b'', []
    for i, pts in enumerate(roads):
        offsets.append(len(arc))
        lens = [int(meters(pts[k], pts[k + 1]) * 10) for k in range(len(pts) - 1)]
        arc += struct.pack('>ibbi', i + 1, 1, len(pts), sum(lens))
        for k, p in enumerate(pts):
            arc += struct.pack('>dd', *p)
            if k < len(pts) - 1:
                arc += struct.pack('>ih', lens[k], bearing(p, pts[k + 1]))
    cells = {}
    for i, pts in enumerate(roads):
        for k in range(len(pts) - 1):
            (x1, y1), (x2, y2) = pts[k], pts[k + 1]
            n = int(max(abs(x2 - x1), abs(y2 - y1)) / 0.00003) + 1
            for j in range(n + 1):
                c = gridcode((x1 + (x2 - x1) * j / n, y1 + (y2 - y1) * j / n))
                if (i, k) not in cells.setdefault(c, []):
                    cells[c].append((i, k))
    keys = sorted((c + m, offsets[i], k) for c, arcs in cells.items() for m, (i, k) in enumerate(arcs[:10]))
    gdx = struct.pack('>i32xi', 0x5240, 40) + struct.pack('>h?ii', len(keys), True, -1, -1)
    gdx += b''.join(struct.pack('>qib', *e) for e in keys)
    juncs = []
    for i, pts in enumerate(roads):
        m = 0  # one key per junction of a road, road * 10 + 0, 1, ... (readAllJuncData reads on while each is one more)
        for src in (0, len(pts) - 1):
            for j, other in enumerate(roads):
                for dst in (0, len(other) - 1):
                    if j != i and other[dst] == pts[src]:
                        juncs.append(((i + 1) * 10 + m, offsets[j], src, dst))
                        m += 1
    juncs.sort()
    jnx = struct.pack('>ii', 21062, 8) + struct.pack('>h?ii', len(juncs), True, -1, -1)
    jnx += b''.join(struct.pack('>iiibb', key, 0, off, src, dst) for key, off, src, dst in juncs)
    return arc, gdx, jnx


def mif(columns, objects):
    """A MapInfo interchange layer as the map engine stand-in reads it: objects in the .MIF, one
    .MID row each (names in GB2312, as SMapView decodes the engine's texts)"""
    head = 'Version 300\nCharset "WindowsSimpChinese"\nDelimiter ","\nCoordSys Earth Projection 1, 0\n'
    head += 'Columns %d\n' % len(columns) + ''.join('  %s\n' % c for c in columns) + 'Data\n'
    return (head + ''.join(o for o, _ in objects)).encode('gb2312'), ''.join(r + '\n' for _, r in objects).encode('gb2312')


def shifted(b):
    """Router.jiemi adds one to every byte of the road layer it reads"""
    return bytes((c - 1) & 0xff for c in b)


def zipped(path, files):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as z:
        for name in sorted(files):
            z.writestr(zipfile.ZipInfo(name, TIME), files[name], zipfile.ZIP_DEFLATED)


def scenic_area(area, city, region_name, n, rows, files):
    """One scenic area: its rows in the region pack and the files of its guide and map packs"""
    sid, (cx, cy) = area['SpotId'], (area['XGravity'], area['YGravity'])
    folder = city + '/' + sid.split('.')[-1]
    box = [(round(cx + dx, 6), round(cy + dy, 6)) for dx, dy in ((-0.006, -0.005), (0.006, -0.005), (0.006, 0.005), (-0.006, 0.005))]
    polygon = '<polygon>' + ''.join('<x>%s</x><y>%s</y>' % p for p in box) + '</polygon>'
    gate = {'SpotId': sid + '.gate', 'Name': '东门', 'XGravity': round(cx + 0.005, 6), 'YGravity': cy, 'Brief': '景区的入口。'}
    spots = area['Essence']
    rows.append(('scenicRegions (spotId, regionId, scenicName, picture, guideType, currentLine, scenicFolder, downloadStatus, '
                 'downloadDocs, guidingfee, urlDownload, packetSize, payState, mapUrl, mapDate)',
                 (sid, area['RegionId'], area['Name'], url(area['Picture']), area['GuideType'], str(n), folder, 0, '', 0,
                  url(area['UrlDownload']), area['PacketSize'], '', url(area['MapUrl']), area['MapDate'])))
    rows.append(('downloadDocs (spotId, downloadStatus, downloadUrl, downloadLength, fileType, cityName, name, regionId, audioVerDate)',
                 (sid, 0, url(area['UrlDownload']), 0, 1, region_name, area['Name'], area['RegionId'], area['MapDate'])))
    spot = 'scenespots (spotId, regionId, name, spotType, xGravity, yGravity, polygon, basestationId, belongTo, subSpot)'
    rows.append((spot, (sid, area['RegionId'], area['Name'], '分景区', cx, cy, polygon, sid, '', '0')))
    rows.append((spot, (gate['SpotId'], area['RegionId'], gate['Name'], '出入口', gate['XGravity'], cy, '', gate['SpotId'], sid, '0')))
    stops = [gate] + spots
    roads = line_roads([(a['XGravity'], a['YGravity']) for a in stops])
    total = sum(meters(r[k], r[k + 1]) for r in roads for k in range(len(r) - 1))
    rows.append(('spotRoutes (routId, spotId, seqNo, name, lineId, description, lPoints, memo, brief, forcrowd, forchild, foryoung, '
                 'forold, iscustomize, ischoosed)',
                 (n, sid, 1, '游览线路', str(n), '全程约%d米，%d个景点' % (total, len(spots)),
                  ';'.join('%s,%s' % p for p in [roads[0][0]] + [q for r in roads for q in r[1:]]), area['RoutesMemo'], area['Brief'], '1,1,1', '1', '1', '1', '0', '0')))
    base = folder + '/'
    for k, s in enumerate(spots):
        key, gid = s['SpotId'].split('.')[-1], n * 100 + k + 1
        p = (s['XGravity'], s['YGravity'])
        if not (box[0][0] < p[0] < box[1][0] and box[0][1] < p[1] < box[2][1]):
            raise SystemExit('%s lies outside %s' % (s['SpotId'], sid))
        rows.append((spot, (s['SpotId'], area['RegionId'], s['Name'], '讲解区', p[0], p[1], '', s['SpotId'], sid, '0')))
        rows.append(('guidingFiles (guidingId, spotId, category, fileName, photoFile, txt, voiceUrl, photoUrl, arcCode, lngCenter, '
                     'latCenter, lngBearing, latBearing)',
                     (gid, s['SpotId'], '1', key + '.mp3', key + '.png', s['Brief'], '', '', 0, round(p[0] - 0.0003, 6), round(p[1] - 0.0003, 6),
                      round(p[0] + 0.0003, 6), round(p[1] + 0.0003, 6))))
        if s['SpotId'] in INDOOR:  # an indoor map: its row, and a floor outline a floor (Guide_Indoor_Activity)
            rows.append(('innermaps (sceniceID, spotid, longitude, latitude, floornum, jdName)',
                         (sid, s['SpotId'], str(p[0]), str(p[1]), str(INDOOR[s['SpotId']]), s['Name'])))
            for f in range(1, INDOOR[s['SpotId']] + 1):
                outline = [(round(p[0] + dx, 6), round(p[1] + dy, 6)) for dx, dy in ((0, 0), (0.0002, 0), (0.0002, 0.0001), (0, 0.0001), (0, 0))]
                m, d = mif(['name Char(40)'], [('Region 1\n  5\n' + ''.join('%s %s\n' % q for q in outline), '"%s %dF"' % (s['Name'], f))])
                files[base + 'innermaps/%s/%d/floor.MIF' % (s['SpotId'], f)], files[base + 'innermaps/%s/%d/floor.MID' % (s['SpotId'], f)] = m, d
                rows.append((spot, (s['SpotId'] + str(f), area['RegionId'], '%s %dF 展厅' % (s['Name'], f), '讲解区', round(p[0] + 0.0001, 6),
                                    round(p[1] + 0.00005, 6), '', s['SpotId'] + str(f), s['SpotId'], '0')))  # the floor's spot (getjdlist)
        files[base + 'audios/' + key + '.mp3'] = mp3()
        files[base + 'images/' + key + '.png'] = png((90 + 40 * k, 160, 200 - 30 * k))
    for k, s in enumerate(stops):  # the line from the entrance, where a visitor starts: each stop's road on to the next
        road = roads[k] if k < len(roads) else None
        points = ';'.join('%s,%s' % q for q in road[:-1]) + ';%s,%s,1,%d' % (road[-1] + (sum(
            meters(road[j], road[j + 1]) for j in range(len(road) - 1)),)) if road else '%s,%s' % (s['XGravity'], s['YGravity'])
        rows.append(('spotRouteDetails (routId, lineId, guidingId, spotId, basestationId, seqNo, txt, points)',
                     (n, str(n), n * 100 + k, s['SpotId'], s['SpotId'], k,
                      '下一站：' + stops[k + 1]['Name'] if k + 1 < len(stops) else '本线路到此结束。', points)))
    arc, gdx, jnx = road_files(roads)
    key = sid.split('.')[-1]
    files.update({base + 'mapdata/' + key + '.arc': arc, base + 'mapdata/' + key + '.gdx': gdx, base + 'mapdata/' + key + '.jnx': jnx})
    layers = {
        'area': mif(['name Char(40)'], [('Region 1\n  %d\n' % (len(box) + 1) + ''.join('%s %s\n' % q for q in box + box[:1]),
                                          '"%s"' % area['Name'])]),
        'jingdian': mif(['name Char(40)'], [('Point %s %s\n' % (s['XGravity'], s['YGravity']), '"%s"' % s['Name']) for s in spots]),
        'churukou': mif(['name Char(40)'], [('Point %s %s\n' % (gate['XGravity'], gate['YGravity']), '"%s"' % gate['Name'])]),
        'zhoubian': mif(['name Char(40)', 'TYPE Char(4)'], [('Point %s %s\n' % (round(cx + dx, 6), round(cy + dy, 6)), '"%s","%s"' % (name, t))
                                                         for name, t, dx, dy in (('餐厅', 21, -0.002, 0.002), ('卫生间', 22, 0.002, -0.002),
                                                                                 ('小卖部', 24, -0.003, -0.003))]),
        'road': mif(['id Integer', 'type Integer', 'level Integer'],
                    [('Pline %d\n' % len(r) + ''.join('%s %s\n' % q for q in r) + '    Pen (1,2,0)\n', '%d,1,0' % (i + 1))
                     for i, r in enumerate(roads)])}
    maps = {}
    for name, (m, d) in layers.items():
        if name == 'road':
            m, d = shifted(m), shifted(d)
        maps[base + 'map/' + name + '.MIF'], maps[base + 'map/' + name + '.MID'] = m, d
    return maps


def region_packs():
    data = os.path.join(top, 'stubs/server/data')
    files_dir = os.path.join(data, 'files')
    versions = json.load(open(os.path.join(data, 'versions.json'), encoding='utf-8'))
    regions = versions['regions']
    areas = json.load(open(os.path.join(data, 'scenic.json'), encoding='utf-8'))
    names = {r['RegionId']: r for p in json.load(open(os.path.join(data, 'regions.json'), encoding='utf-8'))['provinces']
             for r in p['RegionDocs']}
    n = 0
    for ri, (region_id, r) in enumerate(sorted(regions.items())):
        name = r['flags'].rsplit('/', 1)[-1][:-len('.zip')]
        folder = os.path.join(files_dir, 'packs', name)
        os.makedirs(folder, exist_ok=True)
        rows = [('systemparas (regionId, versionNo, updateTime)', (region_id, r['versionNo'], '2020/05/01 08:00:00'))]
        for a in areas:
            if a['RegionId'] != region_id or not a['UrlDownload']:
                continue
            n += 1
            files = {}
            maps = scenic_area(a, names[region_id]['CityFolder'], names[region_id]['Name'], n, rows, files)
            zipped(os.path.join(files_dir, a['UrlDownload'][len('@/files/'):]), files)
            zipped(os.path.join(files_dir, a['MapUrl'][len('@/files/'):]), maps)
            for im in a['ScenicImages']:
                if im['Urlvideo']:
                    write(os.path.join(files_dir, im['Urlvideo'][len('@/files/'):]), mp4())
            for e in a['Essence']:  # a spot's own media file (必游景点 plays it); the others name their page
                if e['Url'].startswith('@/files/'):
                    write(os.path.join(files_dir, e['Url'][len('@/files/'):]), mp4() if e['Url'].endswith('.mp4') else mp3())
        rows += [('userMessages (id, messageType, title, content, date, isRead)', (ri * 10 + k + 1,) + m) for k, m in enumerate((
            (1, '景区公告', names[region_id]['Name'] + '各景区节假日延长开放到 20:00。', '2020-05-01', 0),
            (1, '游船停航', '大风天气，湖上游船暂停。', '2020-05-02', 0),
            (2, '欢迎使用', '选好城市后，可在景区页下载讲解，离线导览。', '2020-05-01', 0),
            (2, '数据更新', names[region_id]['Name'] + '的景区数据已更新。', '2020-05-03', 1)))]
        database(os.path.join(folder, 'andaotong.db'), [SCHEMA],
                 [('INSERT INTO %s VALUES (%s)' % (t, ','.join('?' * len(v))), v) for t, v in rows])
    app = versions['app']['url']
    with tempfile.TemporaryDirectory() as tmp:
        zipped(os.path.join(tmp, 'a.apk'), {'AndroidManifest.xml': b'', 'README': b'stand-in for the app package\n'})
        write(os.path.join(files_dir, app[len('@/files/'):]), open(os.path.join(tmp, 'a.apk'), 'rb').read())


def write(path, b):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(b)


def indoor(z, db):
    """The indoor floor maps IndoorActivity reads, CITYDIR/indoor/FLOOR/: per floor of the city's
    floorList, polygon.nam/.pol (a square around each showroom's spots, named and keyed by the
    showroom, as CacheDao.loadSpots groups the spots the page's key plays), an empty
    polygon1.nam/.pol and point.pnt (the floor's spots,
    category 3); big-endian, as DataInputStream reads them"""
    city_dir, floors = db.execute('select cityDir, floorList from cities').fetchone()
    for floor in [f.split('|')[0] for f in floors.split(',') if f]:
        spots = db.execute('select name, showroom, showCode, xGravity, yGravity from scenespots where floorId=? order by seqNo', (floor,)).fetchall()
        rooms = {}
        for name, room, code, x, y in spots:
            rooms.setdefault(room, (code, x, y))
        names, ends, base = b'', [], 8 + 8 * len(rooms)
        for room, (code, x, y) in rooms.items():
            names += room.encode(); ends.append(base + len(names))
            names += room.encode(); ends.append(base + len(names))
        pol = struct.pack('>8i', len(rooms), *[0] * 7)
        for code, x, y in rooms.values():
            d = 0.0005
            ring = [(x - d, y - d), (x + d, y - d), (x + d, y + d), (x - d, y + d)]
            pol += struct.pack('>4d2i2d4i', y - d, x - d, y + d, x + d, 0, 0, 0, 0, 0, 2, 0, 4)
            pol += b''.join(struct.pack('>2d', *pt) for pt in ring)
        pnt = struct.pack('>i', len(spots))
        for name, room, code, x, y in spots:
            pnt += struct.pack('>2i2d', len(name.encode()), 3, x, y) + name.encode()
        folder = city_dir + 'indoor/' + floor + '/'
        z.writestr(folder + 'polygon.nam', struct.pack('>2i', len(rooms), base) + struct.pack('>%di' % len(ends), *ends) + names)
        z.writestr(folder + 'polygon.pol', pol)
        z.writestr(folder + 'polygon1.nam', struct.pack('>2i', 0, 8))
        z.writestr(folder + 'polygon1.pol', struct.pack('>8i', *[0] * 8))
        z.writestr(folder + 'point.pnt', pnt)


def city_packs():
    """The newer screens' city packs (v1_2/Guid/check_cityDB_ver): each data/citydb/CITY.sql, a
    city's rows, over src/main/cachedb/andaotong.sql, as files/citydb/CITY/andaotong.zip holding
    database/andaotong.db and the city's indoor maps; each scenic area's guide pack (its
    urlDownload under files/packs/): its spots' audios and pictures and its photos (images/) in its
    scenicFolder, the folder they are read from once the pack is unzipped into the data folder; and
    the audio each spot's voiceUrl names under files/, which an online city's players are handed"""
    data = os.path.join(top, 'stubs/server/data')
    for f in sorted(os.listdir(os.path.join(data, 'citydb'))):
        with tempfile.TemporaryDirectory() as tmp:
            database(os.path.join(tmp, 'andaotong.db'),
                     [os.path.join(top, 'src/main/cachedb/andaotong.sql'), os.path.join(data, 'citydb', f)])
            os.makedirs(os.path.join(data, 'files/citydb', f[:-4]), exist_ok=True)
            with zipfile.ZipFile(os.path.join(data, 'files/citydb', f[:-4], 'andaotong.zip'), 'w', zipfile.ZIP_DEFLATED) as z:
                z.write(os.path.join(tmp, 'andaotong.db'), 'database/andaotong.db')
                db = sqlite3.connect(os.path.join(tmp, 'andaotong.db'))
                indoor(z, db)
                for area, folder, link in db.execute('select spotId, scenicFolder, urlDownload from scenicRegions').fetchall():
                    files = {folder + 'images/' + n: png((200, 170, 90)) for (n,) in db.execute('select fileName from photos where spotId=?', (area,))}
                    for k, (audio, pics, voice) in enumerate(db.execute('select fileName, photos, voiceUrl from scenespots where spotId like ? '
                                                                        'order by seqNo', (area + '.%',)).fetchall()):
                        files[folder + audio] = mp3()
                        write(os.path.join(data, 'files', voice.split('/files/', 1)[1]), mp3())
                        files.update((folder + q, png((90 + 40 * k, 160, 200 - 30 * k))) for q in pics.split(',') if q)
                    zipped(os.path.join(data, 'files', link.split('/files/', 1)[1]), files)
                db.close()


if __name__ == '__main__':
    if sys.argv[1:] == ['--packs']:
        region_packs()
    elif sys.argv[1:] == ['--citypacks']:
        city_packs()
    elif sys.argv[1] == '--db':
        database(sys.argv[3], [sys.argv[2]])
    else:
        pack(sys.argv[1], sys.argv[2])
