// Stand-in replacement for the app's REST API (the backend of the Retrofit 1 services under
// util/api: MivoUserService, MivoCategoryService, MivoCommentService, MivoPremiumService).
// It serves data.json and the placeholder files in media/, keeps all state in memory (it resets on
// restart) and answers in the JSON shapes the app's response models read.
// Run: node stubs/api/server.js [--port N]   (or PORT=N; default 4567)
'use strict';
const http = require('http');
const url = require('url');
const querystring = require('querystring');
const fs = require('fs');
const crypto = require('crypto');
const path = require('path');

const argPort = process.argv.indexOf('--port');
const PORT = Number(argPort > 0 ? process.argv[argPort + 1] : process.env.PORT || 4567);
const BASE = `http://127.0.0.1:${PORT}`;
const MEDIA_DIR = path.join(__dirname, 'media');
const DATA = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));

// In-memory state
const users = DATA.users.map(u => Object.assign({}, u));
const tokens = new Map();          // access token -> user
const reactions = new Map();       // video id -> [10 counts], comment ids 1..10
const snsRegistrations = [];       // {user_id, sns_registration_id, device}
const premiums = [];               // premium records (seconds since epoch)
const wmsSecret = crypto.randomBytes(16);

class HttpError extends Error {
  constructor(status, message) { super(message); this.status = status; }
}

function media(file) { return file ? `${BASE}/media/${file}` : null; }

function findApp(name) {
  const app = DATA.apps[name];
  if (!app) throw new HttpError(404, `Unknown app: ${name}`);
  return app;
}

function findTab(name) {
  const tab = DATA.tabs.find(t => t.name.toLowerCase() === String(name).toLowerCase());
  if (!tab) throw new HttpError(404, `Unknown tab: ${name}`);
  return tab;
}

function findVideo(id) {
  const video = DATA.videos.find(v => v.id === Number(id));
  if (!video) throw new HttpError(404, `Unknown video: ${id}`);
  return video;
}

// Every endpoint with an Authorization header needs the access token exactly as it was issued.
function authUser(req) {
  const user = tokens.get(req.headers.authorization || '');
  if (!user) throw new HttpError(401, 'Missing or unknown access token');
  return user;
}

// Dotted numeric compare: "1.2.10" > "1.2.9"; missing parts count as 0.
function compareVersions(a, b) {
  const pa = String(a || '0').split('.').map(n => parseInt(n, 10) || 0);
  const pb = String(b || '0').split('.').map(n => parseInt(n, 10) || 0);
  for (let i = 0; i < Math.max(pa.length, pb.length); i++) {
    if ((pa[i] || 0) !== (pb[i] || 0)) return (pa[i] || 0) < (pb[i] || 0) ? -1 : 1;
  }
  return 0;
}

// A user as MivoUserResponseModel reads it, with a freshly issued access token.
function signIn(user) {
  const accessToken = crypto.randomBytes(20).toString('hex');
  tokens.set(accessToken, user);
  return {data: [{id: user.id, username: user.username, email: user.email, avatar: media(user.avatar), access_token: accessToken}]};
}

// A video as MivoVideoByCategoryResponseModel reads it; created_at is in ms, relative to now.
function videoJson(v, rank) {
  return {
    id: v.id, slug: v.slug, name: v.name, description: v.description, created_by: v.created_by,
    created_at: Date.now() - v.age_hours * 3600 * 1000,
    thumbnail_url: media(v.thumbnail),
    stream_url: `${media(v.media)}?wmsAuthSign=`,  // the player appends the WMS key
    download_url: v.is_live ? null : media(v.media),
    hd_stream_url: null, rank: rank, decrypter_key: null,
    is_live: v.is_live, is_premium: v.is_premium, is_banned: v.is_banned, watchable_type: v.watchable_type,
    ads: {mobile_preroll_ads: true, mobile_midroll_ads: false}
  };
}

function reactionCounts(id) {
  if (!reactions.has(id)) reactions.set(id, (DATA.reactions[id] || Array(10).fill(0)).slice());
  return reactions.get(id);
}

function commentsJson(id) {
  return {data: reactionCounts(id).map((count, i) => ({id: i + 1, count: count}))};
}

const routes = [
  ['GET', /^\/apps\/([^/]+)$/, (req, m) => {
    const app = findApp(m[1]);
    return {data: [{name: app.name, push_notif: app.push_notif, premium: app.premium, preroll: app.preroll}]};
  }],
  ['GET', /^\/apps\/([^/]+)\/check-version$/, (req, m) => {
    const latest = findApp(m[1]).latest_version;
    const upToDate = compareVersions(req.query.app_version, latest) >= 0;
    return {data: [{force_update: !upToDate, latest_version: latest, is_up_to_date: upToDate}]};
  }],
  // Not an app endpoint: lets a test or an operator publish a newer version.
  ['PUT', /^\/apps\/([^/]+)\/latest-version$/, (req, m) => {
    findApp(m[1]).latest_version = req.body.version;
    return {data: [{latest_version: req.body.version}]};
  }],
  ['POST', /^\/users\/signin$/, (req) => {
    const user = users.find(u => u.email && u.email.toLowerCase() === String(req.body.email || '').toLowerCase());
    if (!user || user.password === null || user.password !== req.body.password) {
      throw new HttpError(401, 'Invalid email or password');
    }
    return signIn(user);
  }],
  ['POST', /^\/apps\/([^/]+)\/login\/facebook$/, (req, m) => {
    findApp(m[1]);
    const fbToken = req.body.token;
    if (!fbToken) throw new HttpError(400, 'Missing Facebook token');
    let user = users.find(u => u.facebook_token === fbToken);
    if (!user) {  // an unseen Facebook token signs up a new user
      const id = Math.max(...users.map(u => u.id)) + 1;
      user = {id: id, username: `Facebook User ${id}`, email: `fb${id}@example.com`, password: null,
        avatar: 'avatar.png', facebook_token: fbToken};
      users.push(user);
    }
    return signIn(user);
  }],
  ['POST', /^\/apps\/([^/]+)\/sns-register$/, (req, m) => {
    const user = authUser(req);
    findApp(m[1]);
    const record = {user_id: user.id, sns_registration_id: req.body.sns_registration_id, device: req.body.device};
    snsRegistrations.push(record);
    return {data: record};
  }],
  ['GET', /^\/apps\/([^/]+)\/tabs$/, (req, m) => {
    authUser(req);
    findApp(m[1]);
    return {data: DATA.tabs.map(t => ({name: t.name, color: t.color, icon: media(t.icon)}))};
  }],
  ['GET', /^\/apps\/([^/]+)\/tabs\/([^/]+)$/, (req, m) => {
    authUser(req);
    findApp(m[1]);
    const tab = findTab(decodeURIComponent(m[2]));
    const query = String(req.query.name_query || '').toLowerCase();
    const videos = DATA.videos.filter(v => v.tab === tab.name && v.name.toLowerCase().includes(query));
    const page = Math.max(parseInt(req.query.page, 10) || 1, 1);  // 1-based
    const perPage = Math.max(parseInt(req.query.per_page, 10) || 20, 1);
    const start = (page - 1) * perPage;
    return {data: videos.slice(start, start + perPage).map((v, i) => videoJson(v, start + i + 1))};
  }],
  ['GET', /^\/channels\/wms-auth$/, (req) => {
    const token = req.headers.authorization;
    authUser(req);
    const time = Math.floor(Date.now() / 1000);
    const hash = crypto.createHmac('sha256', wmsSecret).update(`${token}:${time}`).digest('hex');
    return {sign: `${time}-${hash}`};
  }],
  ['GET', /^\/videos\/(\d+)\/comments$/, (req, m) => {
    authUser(req);
    return commentsJson(findVideo(m[1]).id);
  }],
  ['POST', /^\/videos\/(\d+)\/comments$/, (req, m) => {
    authUser(req);
    const id = findVideo(m[1]).id;
    const commentId = parseInt(req.body.comment_id, 10);
    if (!(commentId >= 1 && commentId <= 10)) throw new HttpError(400, 'comment_id must be 1..10');
    reactionCounts(id)[commentId - 1]++;
    return commentsJson(id);
  }],
  ['POST', /^\/premium\/register$/, (req) => {
    const user = authUser(req);
    const period = DATA.premium_periods.find(p => p.id === Number(req.body.premium_period_id));
    if (!period) throw new HttpError(404, `Unknown premium period: ${req.body.premium_period_id}`);
    const now = Math.floor(Date.now() / 1000);
    const record = {id: premiums.length + 1, user_id: user.id, created_at: now, updated_at: now, start_date: now,
      end_date: now + period.days * 86400, premium_period: period};
    premiums.push(record);
    return {data: [record]};
  }]
];

// GET /media/<file>, with a single byte range when asked (video players seek with Range).
function serveMedia(req, res, name) {
  const file = path.join(MEDIA_DIR, path.basename(name));
  if (!fs.existsSync(file)) throw new HttpError(404, `No such media: ${name}`);
  const size = fs.statSync(file).size;
  const type = {'.png': 'image/png', '.mp4': 'video/mp4'}[path.extname(file)] || 'application/octet-stream';
  const range = /^bytes=(\d*)-(\d*)$/.exec(req.headers.range || '');
  let start = 0, end = size - 1, status = 200;
  if (range && (range[1] || range[2])) {
    start = range[1] ? Number(range[1]) : Math.max(size - Number(range[2]), 0);
    end = range[1] && range[2] ? Math.min(Number(range[2]), size - 1) : size - 1;
    if (start > end) {
      res.writeHead(416, {'Content-Range': `bytes */${size}`});
      return res.end();
    }
    status = 206;
  }
  const headers = {'Content-Type': type, 'Content-Length': end - start + 1, 'Accept-Ranges': 'bytes'};
  if (status === 206) headers['Content-Range'] = `bytes ${start}-${end}/${size}`;
  res.writeHead(status, headers);
  if (req.method === 'HEAD') return res.end();
  fs.createReadStream(file, {start: start, end: end}).pipe(res);
}

function sendJson(res, status, body) {
  const text = JSON.stringify(body);
  res.writeHead(status, {'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text)});
  res.end(text);
}

const server = http.createServer((req, res) => {
  res.on('finish', () => console.log(`${new Date().toISOString()} ${req.method} ${req.url} ${res.statusCode}`));
  let raw = '';
  req.on('data', chunk => { raw += chunk; });
  req.on('end', () => {
    try {
      const parsed = url.parse(req.url, true);
      req.query = parsed.query;
      req.body = querystring.parse(raw);
      if ((req.method === 'GET' || req.method === 'HEAD') && parsed.pathname.startsWith('/media/')) {
        return serveMedia(req, res, decodeURIComponent(parsed.pathname.slice('/media/'.length)));
      }
      for (const [method, pattern, handler] of routes) {
        const m = pattern.exec(parsed.pathname);
        if (m && method === req.method) return sendJson(res, 200, handler(req, m));
      }
      throw new HttpError(404, `No route for ${req.method} ${parsed.pathname}`);
    } catch (e) {
      const status = e.status || 500;
      sendJson(res, status, {error: {status: status, message: e.message}});
    }
  });
});

server.listen(PORT, '127.0.0.1', () => console.log(`REST API stand-in listening on ${BASE}`));
