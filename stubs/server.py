#!/usr/bin/env python3
# Stand-in for the app's servers (app.example API and counters, game-server.example time,
# oss.example downloads), answering on port 80 of this machine from the data file given as
# argument. Every answer is computed from that data and the request; nothing is canned.
#   python3 stubs/server.py stubs/data.json [port]
import json, os, subprocess, sys, tempfile, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
data_path = sys.argv[1]
data = json.load(open(data_path, encoding='utf-8'))
files_dir = os.path.join(os.path.dirname(os.path.abspath(data_path)), data.get('files', 'files'))
apk_dir = tempfile.mkdtemp(prefix='stub-apks-')
apks = {}  # URL path -> built file
subscriptions = {}  # MAC -> column ids
counts = {}  # project -> {"show": n, "click": n}
videos = {v['v_id']: v for c in data['columns'] for v in c.get('videos', [])}


def build_apk(path, spec):
    """An empty APK of the given package and versionName, made with aapt."""
    out = os.path.join(apk_dir, path.strip('/').replace('/', '_'))
    os.mkdir(out + '.d')
    manifest = os.path.join(out + '.d', 'AndroidManifest.xml')
    with open(manifest, 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s" '
                'android:versionCode="1" android:versionName="%s"/>' % (spec['package'], spec['version_name']))
    subprocess.run(['aapt', 'package', '-f', '-M', manifest, '-I', FRAMEWORK, '-F', out], check=True)
    return out


def apk_version(file):
    out = subprocess.run(['aapt', 'dump', 'badging', file], capture_output=True, text=True).stdout
    return out.split("versionName='")[1].split("'")[0]


def video(v):
    return dict(v, pic=data['video_pic'], url='http://oss.example/files/video%d.mp4' % v['v_id'])


def page_of(items, query):
    size = data['page_size']
    page = int(query.get('page', '1'))
    return {'total': len(items), 'list': [video(v) for v in items[(page - 1) * size:page * size]]}


def column(cid):
    return next((c for c in data['columns'] if c['column_id'] == cid), None)


def home(project, p):
    groups = []
    for g in p['groups']:
        cols = [column(cid) for cid in g['columns']]
        groups.append({'column_name': g['column_name'],
                       'add': sum(1 for c in cols for v in c.get('videos', []) if v.get('new')),
                       'list': [{'column_id': c['column_id'], 'column_name': c['column_name']} for c in cols]})
    page = {k: v for k, v in p.items() if k not in ('groups', 'apk')}
    page['groups'] = groups
    return page


def answer(path, q):
    """(status, body) for a request; body is bytes or a JSON-able value."""
    if path == '/api/game/GetBase':
        return 200, ('%d|%d' % (time.time() + data.get('time_offset', 0), len(videos))).encode()
    project = data['projects'].get(q.get('project_id', ''))
    if path == '/api/video/index1':
        return (200, home(q['project_id'], project)) if project else (404, None)
    if path == '/api/video/videolist':
        c = column(int(q.get('column_id', '0')))
        if c is None:
            return 404, None
        body = page_of(c.get('videos', []), q)
        if q.get('page', '1') == '1':
            body['recommends'] = c.get('recommends', [])
        return 200, body
    if path == '/api/video/subscribe':
        subscriptions[q['mac']] = [int(i) for i in q.get('column_ids', '').split(',') if i]
        return 200, {'mac': q['mac'], 'column_ids': subscriptions[q['mac']]}
    if path == '/api/video/subscribelist':
        ids = [int(i) for i in q.get('column_ids', '').split(',') if i]
        merged = [v for c in data['columns'] if c['column_id'] in ids for v in c.get('videos', [])]
        return 200, page_of(sorted(merged, key=lambda v: -v['time']), q)
    if path == '/api/video/info':
        v = videos.get(int(q.get('v_id', '0')))
        return (200, video(v)) if v else (404, None)
    if path == '/api/video/recommendlist':
        lst = next((l for l in data['lists'] if l['id'] == q.get('id') and str(l['type']) == q.get('type')), None)
        return (200, {'list': [video(videos[i]) for i in lst['videos']]}) if lst else (404, None)
    if path == '/api/video/version':
        if not project or 'apk' not in project:
            return 404, None
        file = apks[project['apk']]
        return 200, {'version': apk_version(file), 'size': os.path.getsize(file),
                     'url': 'http://oss.example' + project['apk']}
    if path in ('/api/video/advertShowCount', '/api/video/advertCount', '/api/video/advertCounts'):
        if not project:
            return 404, None
        c = counts.setdefault(q['project_id'], {'show': 0, 'click': 0})
        if path != '/api/video/advertCounts':
            c['show' if path == '/api/video/advertShowCount' else 'click'] += 1
        return 200, c
    if path in apks:
        return 200, open(apks[path], 'rb').read()
    if path.startswith('/files/'):
        file = os.path.join(files_dir, os.path.basename(path))
        return (200, open(file, 'rb').read()) if os.path.isfile(file) else (404, None)
    return 404, None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        status, body = answer(url.path, {k: v[0] for k, v in parse_qs(url.query).items()})
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode() if body is not None else b''
        self.send_response(status)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        sys.stderr.write('stub server: %s\n' % (fmt % args))


for apk_path, spec in data.get('apks', {}).items():
    apks[apk_path] = build_apk(apk_path, spec)
server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[2]) if len(sys.argv) > 2 else 80), Handler)
print('stub server ready', flush=True)
server.serve_forever()
