#!/usr/bin/env python3
"""Data packs as the app's ADTFolder reads them: a zip whose first entry is the root folder
"adtapp/", the files under it, and any .db entry merged into the app's andaotong.db.
  datapack.py SRC OUT.zip   zips the folder SRC under "adtapp/", each NAME.sql becoming the SQLite
                            database NAME.db (the build: src/main/adtapp -> target/assets/adtapp.zip)
  datapack.py --packs       writes the andaotong.db of each region pack that
                            stubs/server/data/versions.json offers: the app's tables (from
                            src/main/adtapp/database/andaotong.sql) with the region's data version,
                            so that a city once installed is not offered its own pack again
  datapack.py --db SQL OUT.db   the SQLite database SQL describes (the build: the newer screens'
                            src/main/cachedb/andaotong.sql -> target/assets/andaotong.db)
  datapack.py --citypacks   writes the newer screens' city packs, see city_packs"""
import json, os, sqlite3, sys, tempfile, zipfile

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SCHEMA = os.path.join(top, 'src/main/adtapp/database/andaotong.sql')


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


def region_packs():
    data = os.path.join(top, 'stubs/server/data')
    regions = json.load(open(os.path.join(data, 'versions.json'), encoding='utf-8'))['regions']
    for region_id, r in sorted(regions.items()):
        name = r['flags'].rsplit('/', 1)[-1][:-len('.zip')]
        folder = os.path.join(data, 'files/packs', name)
        os.makedirs(folder, exist_ok=True)
        database(os.path.join(folder, 'andaotong.db'), [SCHEMA],
                 [('INSERT INTO systemparas (regionId, versionNo, updateTime) VALUES (?, ?, ?)',
                   (region_id, r['versionNo'], '2020/05/01 08:00:00'))])


def city_packs():
    """The newer screens' city packs (v1_2/Guid/check_cityDB_ver): each data/citydb/CITY.sql, a
    city's rows, over src/main/cachedb/andaotong.sql, as files/citydb/CITY/andaotong.zip holding
    database/andaotong.db"""
    data = os.path.join(top, 'stubs/server/data')
    for f in sorted(os.listdir(os.path.join(data, 'citydb'))):
        with tempfile.TemporaryDirectory() as tmp:
            database(os.path.join(tmp, 'andaotong.db'),
                     [os.path.join(top, 'src/main/cachedb/andaotong.sql'), os.path.join(data, 'citydb', f)])
            os.makedirs(os.path.join(data, 'files/citydb', f[:-4]), exist_ok=True)
            with zipfile.ZipFile(os.path.join(data, 'files/citydb', f[:-4], 'andaotong.zip'), 'w', zipfile.ZIP_DEFLATED) as z:
                z.write(os.path.join(tmp, 'andaotong.db'), 'database/andaotong.db')


if __name__ == '__main__':
    if sys.argv[1:] == ['--packs']:
        region_packs()
    elif sys.argv[1:] == ['--citypacks']:
        city_packs()
    elif sys.argv[1] == '--db':
        database(sys.argv[3], [sys.argv[2]])
    else:
        pack(sys.argv[1], sys.argv[2])
