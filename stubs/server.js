/*
 * Stand-in for the app's server and its push server, which can't be had.
 * One node process (no dependencies) answers every host name the app uses (stubs/hosts points them
 * at 127.0.0.1) on HTTP port 8181 (env PORT or first argument), from in-memory state seeded from
 * stubs/data.json; changes last until it stops. Answers are {"success": bool, "result": ...}.
 * Push server on TCP 12222: the client sends "LOGIN <userId>\n", then gets each message for that
 * user as one JSON line {"title","message","time","extend"}. A form POST to /stub/push (userId,
 * title, message, extend; optional consult_id adds the message as a farmer's question there)
 * hands it a message; it is queued while the user is not connected. A form POST to /stub/waiting
 * (userId, count) adds that many waiting consultations for the user. /stub/feedback lists the feedback sent.
 * It serves the same on port 80 too, for the pages the app opens on addresses without a port; where the
 * machine doesn't let it bind port 80, it says so on stderr and goes on with 8181 alone.
 * Start: node stubs/server.js
 */
'use strict';
const http = require('http'), net = require('net'), fs = require('fs'), url = require('url'), qs = require('querystring'), zlib = require('zlib');

const D = JSON.parse(fs.readFileSync(__dirname + '/data.json', 'utf8'));
const PORT = +(process.env.PORT || process.argv[2] || 8181), PUSH_PORT = 12222;

const pad = n => String(n).padStart(2, '0');
const fmt = d => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}`;
const now = () => fmt(new Date());

// times in the seed are relative to the start, so the data stays current
const T0 = new Date();
D.consults.forEach(c => c.messages.forEach(m => {
    m.message_time = fmt(new Date(T0 - m.ago * 60000));
    delete m.ago;
    m.file_path = m.file_path || [];
    m.video = m.video || '';
}));
D.bills.forEach(b => {
    const d = new Date(T0.getFullYear(), T0.getMonth() - b.monthsAgo, b.monthsAgo ? b.day : Math.min(b.day, T0.getDate()), 10, 30);
    Object.assign(b, { year: d.getFullYear(), month: d.getMonth() + 1, income_time: fmt(d), score_ex_time: fmt(d) });
});

// ---- placeholder files: every "Uploads/..." path the data names, plus uploads
const crcT = Array.from({ length: 256 }, (_, n) => { for (let k = 0; k < 8; k++) n = n & 1 ? 0xedb88320 ^ (n >>> 1) : n >>> 1; return n >>> 0; });
const crc = b => { let c = ~0; for (const x of b) c = crcT[(c ^ x) & 255] ^ (c >>> 8); return ~c >>> 0; };
const chunk = (type, data) => {
    const td = Buffer.concat([Buffer.from(type), data]), b = Buffer.alloc(8 + td.length);
    b.writeUInt32BE(data.length, 0); td.copy(b, 4); b.writeUInt32BE(crc(td), 4 + td.length);
    return b;
};
function png(seed, w = 32) { // one solid colour, picked from the path
    const h = crc(Buffer.from(seed)), rgb = [h & 255, (h >> 8) & 255, (h >> 16) & 255], ihdr = Buffer.alloc(13);
    ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(w, 4); ihdr[8] = 8; ihdr[9] = 2;
    const row = Buffer.from([0, ...Array.from({ length: w * 3 }, (_, i) => rgb[i % 3])]);
    return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
        chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(w).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}
function pdf(text) {
    const s = `BT /F1 14 Tf 20 60 Td (${text}) Tj ET`, objs = ['<</Type/Catalog/Pages 2 0 R>>', '<</Type/Pages/Kids[3 0 R]/Count 1>>',
        '<</Type/Page/Parent 2 0 R/MediaBox[0 0 400 120]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>',
        `<</Length ${s.length}>>stream\n${s}\nendstream`, '<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>'];
    let out = '%PDF-1.4\n';
    const offs = objs.map((o, i) => { const at = out.length; out += `${i + 1} 0 obj\n${o}\nendobj\n`; return at; });
    const xref = out.length;
    out += `xref\n0 ${objs.length + 1}\n0000000000 65535 f \n` + offs.map(o => `${String(o).padStart(10, '0')} 00000 n \n`).join('') +
        `trailer\n<</Size ${objs.length + 1}/Root 1 0 R>>\nstartxref\n${xref}\n%%EOF\n`;
    return Buffer.from(out, 'latin1');
}
const TYPES = { png: 'image/png', jpg: 'image/jpeg', jpeg: 'image/jpeg', pdf: 'application/pdf', mp4: 'video/mp4', apk: 'application/vnd.android.package-archive' };
const ext = p => (/\.(\w+)$/.exec(p) || [, 'jpg'])[1].toLowerCase();
const placeholder = p => {
    const e = ext(p), name = p.split('/').pop();
    return [TYPES[e] || 'application/octet-stream', /png|jpe?g/.test(e) ? png(p) : e === 'pdf' ? pdf('Attachment placeholder: ' + name) : Buffer.from(`placeholder ${name}\n`)];
};
const files = {};
JSON.stringify(D).replace(/Uploads\/[\w.\/-]+/g, p => { files[p] = placeholder(p); return p; });
let seq = 0;
const store = (dir, e, data) => { const p = `Uploads/${dir}/${Date.now()}_${++seq}.${e}`; files[p] = data ? [TYPES[e] || 'application/octet-stream', data] : placeholder(p); return p; };

// ---- helpers
const ok = result => ({ success: true, result }), fail = msg => ({ success: false, result: msg });
const user = id => D.users.find(u => u.userId === String(id));
const byMobile = m => D.users.find(u => u.mobile === m);
const consult = id => D.consults.find(c => String(c.id) === String(id));
const page = (list, p) => { const n = Math.max(1, parseInt(p.page) || 1), l = Math.max(1, parseInt(p.limit) || 15); return list.slice((n - 1) * l, n * l); };
const newest = (list, f) => list.slice().sort((a, b) => f(b) < f(a) ? -1 : f(b) > f(a) ? 1 : b.id - a.id);
const has = (s, k) => !k || String(s).includes(k);
const given = v => !!v;
const sum = list => list.reduce((s, b) => s + b.income, 0);
const profile = u => { const { password, token, ...r } = u; return Object.assign(r, { userName: u.name }); };
const without = (o, k) => { const r = Object.assign({}, o); delete r[k]; return r; };
const byId = (list, id, what) => { const r = list.find(x => String(x.id) === String(id)); return r ? ok(r) : fail(what + '不存在'); };
const codes = {}; // mobile -> last security code
const newCode = m => (codes[m] = String(100000 + Math.floor(Math.random() * 900000)));

// consultation: state 0 waiting, 1 in progress, 2 finished; "status" sent is MAsk's code (5 waiting for the expert, 1 normal, 7 ended)
const STATUS = [5, 1, 7];
const askRow = c => {
    const q = c.messages[0];
    return { id: c.id, title: c.title, content: q.content, status: STATUS[c.state], publishTime: q.message_time,
        time: c.messages[c.messages.length - 1].message_time, isRead: c.state !== 0, is_local: c.is_local,
        answerCount: String(c.messages.filter(m => m.user_type === 1).length) };
};
const say = (c, user_type, content) => c.messages.push({ user_type, content, message_time: now(), file_path: [], video: '' });

// ---- push server
const socks = {}, queue = {};
function push(uid, msg) {
    const line = JSON.stringify(msg) + '\n', live = (socks[uid] || []).filter(s => !s.destroyed);
    if (!live.length) { (queue[uid] = queue[uid] || []).push(line); return 0; }
    live.forEach(s => s.write(line));
    return live.length;
}
net.createServer(s => {
    let buf = '';
    s.setEncoding('utf8');
    s.on('data', d => {
        buf += d;
        for (let i; (i = buf.indexOf('\n')) >= 0; buf = buf.slice(i + 1)) {
            const m = /^LOGIN\s+(\S+)/.exec(buf.slice(0, i).trim());
            if (!m) continue;
            s.uid = m[1];
            (socks[s.uid] = (socks[s.uid] || []).filter(x => !x.destroyed)).push(s);
            (queue[s.uid] || []).forEach(l => s.write(l));
            delete queue[s.uid];
        }
    });
    s.on('error', () => {});
    s.on('close', () => { if (s.uid) socks[s.uid] = socks[s.uid].filter(x => x !== s); });
}).listen(PUSH_PORT, '127.0.0.1');

// ---- HTTP endpoints (paths after collapsing repeated slashes)
const routes = {
    '/Admin/Public/loginApi': p => {
        const u = byMobile(p.username);
        if (!u || !u.password || u.password !== p.password) return fail('手机号或密码错误');
        return ok({ userId: u.userId, userName: u.name, picture: u.picture, token: u.token || '' });
    },
    '/healthy/user/user_getPhoneCode.action': p => {
        const m = p.mobile || '', type = +p.type;
        if (!/^1\d{10}$/.test(m)) return fail('请输入正确的手机号');
        let u = byMobile(m);
        if (type === 1) {
            if (u && u.password) return fail('该手机号已注册，请直接登录');
            if (!u) D.users.push(u = { userId: String(1000 + D.users.length + 1), mobile: m, password: null, name: '', picture: '', isAccept: 1, receiveMessageFlag: 1 });
        } else if (type === 3) {
            if (!u || !u.password) return fail('该手机号尚未注册');
        } else if (type === 2 || type === 4) {
            const me = user(p.userId);
            if (!me) return fail('登录失效请重新登录');
            if (type === 2 && me.mobile !== m) return fail('输入的手机号不正确,请输入您已经绑定的手机号');
            if (type === 4 && u) return fail('该手机号已被使用');
            u = me;
        } else return fail('验证码类型错误');
        return ok({ userId: u.userId, mobile: m, securityCode: newCode(m) });
    },
    '/healthy/user/user_addUser.action': p => {
        const u = user(p.userId);
        if (!u) return fail('用户不存在');
        if (!p.verificationCode || codes[u.mobile] !== p.verificationCode) return fail('验证码错误');
        if (!p.password || p.password !== p.confirmPassword) return fail('两次输入的密码不一致');
        u.password = p.password;
        u.token = Math.random().toString(36).slice(2);
        delete codes[u.mobile];
        return ok({ token: u.token, mobile: u.mobile });
    },
    '/healthy/user/user_changeMobileByDoc.action': p => {
        const u = user(p.userId), m = p.newMobile;
        if (!u) return fail('登录失效请重新登录');
        if (!m || codes[m] !== p.verificationCode) return fail('验证码错误');
        if (byMobile(m)) return fail('该手机号已被使用');
        u.mobile = m;
        delete codes[m];
        return ok('手机号修改成功');
    },
    '/Home/User/modifyPasswordApi': p => {
        const u = user(p.user_id);
        if (!u) return fail('登录失效请重新登录');
        if (u.password !== p.old) return fail('原密码错误');
        if (!p.new) return fail('新密码不能为空');
        u.password = p.new;
        return ok('密码修改成功');
    },
    '/Admin/UserInfo/userDetailApi': p => { const u = user(p.user_id); return u ? ok(profile(u)) : fail('用户不存在'); },
    '/Admin/UserInfo/editInfoApi': p => {
        const u = user(p.user_id);
        if (!u) return fail('用户不存在');
        if (p.mobile && p.mobile !== u.mobile && byMobile(p.mobile)) return fail('该手机号已被使用');
        for (const k of ['name', 'mobile', 'wxmobile', 'work_unit', 'job_title', 'work_level', 'technical_area', 'industry_field',
            'city_id', 'city_name', 'county_id', 'county_name', 'level', 'deposit_bank', 'credit_card']) if (p[k] !== undefined) u[k] = p[k];
        if (p.isAccept !== undefined) u.isAccept = +p.isAccept;
        // the app sends the picture as a path on the phone, not the file: keep a served stand-in for it
        if (p.picture) u.picture = p.picture.startsWith('Uploads/') ? p.picture : store('avatar', 'png');
        return ok(profile(u));
    },
    '/healthy/user/user_updateUserInfoByDoc.action': p => {
        const u = user(p.userId);
        if (!u) return fail('登录失效请重新登录');
        for (const k of ['workDay', 'startTime', 'endTime', 'startTime2', 'endTime2', 'capacity']) if (p[k] !== undefined) u[k] = p[k];
        if (p.isAccept !== undefined) u.isAccept = +p.isAccept;
        return ok('保存成功');
    },
    '/healthy/feedback/feedback_doFeedback.action': p => {
        if (!p.feedbackContent || !p.feedbackContent.trim()) return fail('反馈内容不能为空');
        (D.feedback = D.feedback || []).push({ userId: p.userId || '', content: p.feedbackContent, time: now() });
        return ok('感谢您的反馈');
    },
    '/Admin/ExpertApi/getNextAreaApi': p => {
        if (+p.type === 1) return ok({ rows: D.cities.map(c => ({ id: c.id, name: c.name })) });
        const c = D.cities.find(x => x.id === p.id);
        return +p.type === 2 && c ? ok({ rows: c.counties }) : fail('请先选择城市');
    },
    '/Admin/ExpertApi/ExpAllListApi': p => {
        if (!user(p.user_id)) return ok({ isLogin: false, sum: 0, rows: [] });
        const mine = D.consults.filter(c => c.expert_id === String(p.user_id)), rows = mine.filter(c => c.state === +p.status);
        return ok({ isLogin: true, sum: mine.filter(c => c.state === 0).length, total: rows.length,
            rows: page(newest(rows, c => c.messages[0].message_time), p).map(askRow) });
    },
    '/Admin/ExpertApi/ConsultDetailsApi': p => {
        const c = consult(p.consult_id);
        if (!c) return fail('咨询不存在');
        return ok({ status: STATUS[c.state], user_mobile: c.user_mobile, address: c.address, is_need: c.is_need, title: c.title, rows: c.messages.map(m => Object.assign({ publishTime: m.message_time }, m)) });
    },
    '/Admin/ExpertApi/AnswerApi': p => {
        const c = consult(p.consult_id);
        if (!c) return fail('咨询不存在');
        if (!c.expert_id) return fail('该咨询已移交平台处理');
        if (c.state === 2) return fail('咨询已结束，不能回复');
        if (!p.content || !p.content.trim()) return fail('请填写回复内容');
        say(c, 1, p.content);
        if (c.state === 0) c.state = 1;
        return ok('回复成功');
    },
    '/Admin/ExpertApi/EndApi': p => {
        const c = consult(p.consult_id);
        if (!c) return fail('咨询不存在');
        if (c.state === 2) return fail('咨询已结束');
        c.state = 2;
        c.end_reason = p.content || '';
        return ok('结束成功');
    },
    '/Admin/ExpertApi/BackRecordApi': p => {
        const c = consult(p.consult_id);
        if (!c) return fail('咨询不存在');
        if (c.expert_id !== String(p.user_id)) return fail('该咨询不属于您');
        if (c.state === 2) return fail('咨询已结束，不能撤回');
        c.expert_id = null;
        c.back_reason = p.content || '';
        return ok('撤回成功');
    },
    '/Admin/ExpertApi/class_consultApi': p => {
        const c = consult(p.consult_id);
        if (!c) return fail('咨询不存在');
        c.classify = { class: p.class, indus_detail: p.indus_detail, tech_detail: p.tech_detail, epidemic: p.epidemic };
        c.is_need = 0;
        return ok('提交成功');
    },
    '/healthy/doc/consult/updateLock.action': p => {
        const c = consult(p.consultId);
        if (!c) return fail('咨询不存在');
        if (c.locked_by && c.locked_by !== p.userId) return fail('其他专家正在回复该咨询');
        c.locked_by = p.userId;
        return ok('已锁定');
    },
    '/healthy/doc/consult/updateUnlock.action': p => {
        const c = consult(p.consultId);
        if (!c) return fail('咨询不存在');
        if (c.locked_by === p.userId) c.locked_by = null;
        return ok('已解锁');
    },
    '/healthy/file/uploadList.action': p => {
        // multipart parts carry the files; a form body may carry only their names
        const rows = [].concat(p.files || []).map(f => f.data ? store('consult', ext(f.filename), f.data) : store('consult', ext(f)));
        return ok({ rows });
    },
    '/healthy/web/user/user_getAccountByDoctor.action': p => {
        const u = user(p.userId);
        // BillService checks isLogin on the whole answer, not on result: it is in both
        if (!u) return Object.assign(ok({ isLogin: false }), { isLogin: false });
        const bs = D.bills.filter(b => b.user_id === u.userId);
        return Object.assign(ok({ isLogin: true, totalIncome: String(sum(bs)), unReceived: String(sum(bs.filter(b => !b.ticket_status))) }), { isLogin: true });
    },
    '/Admin/ExpertApi/NewGradeApi': p => {
        const u = user(p.user_id);
        if (!u) return fail('用户不存在');
        const bs = D.bills.filter(b => b.user_id === u.userId && b.year === +p.year), paid = l => l.filter(b => b.ticket_status);
        const rows = [...new Set(bs.map(b => b.month))].sort((a, b) => b - a).map(m => {
            const mb = bs.filter(b => b.month === m);
            return { month: m + '月', sum: String(sum(mb)), already_monthsum: sum(paid(mb)),
                details: newest(mb, b => b.income_time).map(b => ({ ticket_status: b.ticket_status, city_name: b.city_name, county_name: b.county_name,
                    town_name: b.town_name, village_name: b.village_name, income: String(b.income), income_time: b.income_time,
                    score_ex_show: b.score_ex_show, score_ex_time: b.score_ex_time, status: b.status })) };
        });
        return ok({ year: +p.year, sum: String(sum(bs)), already_sum: String(sum(paid(bs))), rows });
    },
    '/Admin/ExpertApi/loan': p => ok({ rows: D.loans.filter(l => (!p.city || l.city_id === p.city) && (!p.county || !l.county_id || l.county_id === p.county)) }),
    '/Admin/ExpertApi/checkVersinApi': p => ok(Object.assign({}, D.version, { isUpdate: (parseInt(p.version_code) || 0) < D.version.version_code })),
    '/Admin/UserInfo/industryCategoryApi': () => ok({ rows: D.industryCategories }),
    '/Admin/WebPortal/IndustryListApi': p => {
        const rows = D.industries.filter(r => (!given(p.industry_name) || r.industry_name === p.industry_name) && (!given(p.enterprise_name) || r.enterprise_name === p.enterprise_name));
        return ok({ total: rows.length, rows: page(newest(rows, r => r.publishTime), p) });
    },
    '/Admin/WebPortal/enterpriseApi': p => ok({ rows: D.enterprises.filter(e => !given(p.industry_name) || e.industry_name === p.industry_name).map(e => ({ id: e.id, name: e.name })) }),
    '/Admin/WebPortal/IndustryApi': p => byId(D.industries, p.id, '产业信息'),
    '/Admin/WebPortal/IndustryMisApi': p => ok({ rows: page(newest(D.industries.filter(r => has(r.industry_name, p.current)), r => r.publishTime), p) }),
    '/Admin/News/newsListApi': p => ok({ total: D.news.length, rows: page(newest(D.news, n => n.publishTime), p).map(n => without(n, 'content')) }),
    '/Admin/News/newsDetailApi': p => byId(D.news, p.id, '新闻'),
    '/Admin/Commerce/commerceListApi': p => ok({ total: D.commerce.length, rows: page(newest(D.commerce, r => r.id), p) }),
    '/Admin/WebPortal/TechAchieveListApi': p => ok({ total: D.techAchieves.length, rows: page(newest(D.techAchieves, r => r.publishTime), p) }),
    '/Admin/WebPortal/TechSupplyListApi': p => {
        const rows = D.techSupplies.filter(r => (!given(p.category_name) || r.category_name === p.category_name) && (!given(p.industry_fieldname) || r.industry_fieldname === p.industry_fieldname));
        return ok({ total: rows.length, rows: page(newest(rows, r => r.publishTime), p) });
    },
    '/Admin/WebPortal/TechSupplyApi': p => byId(D.techSupplies, p.id, '技术供给'),
    '/Admin/WebPortal/TechSupplyMisApi': p => ok({ rows: page(newest(D.techSupplies.filter(r => has(r.tech_name, p.tech_name)), r => r.publishTime), p) }),
    '/Admin/ExpertApi/PoorListsApi': p => ok({ rows: D.poor.filter(r => r.user_id === String(p.user_id) && has(r.householder_name, p.name)) }),
    '/stub/waiting': p => {
        for (let i = 0; i < +p.count; i++) D.consults.push({ id: D.consults.length + 1, expert_id: String(p.userId), state: 0, title: '待接咨询',
            user_mobile: '', address: '', is_local: 0, is_need: 0, messages: [{ user_type: 2, content: '请专家看看', message_time: now(), file_path: [], video: '' }] });
        return ok(D.consults.length);
    },
    '/stub/feedback': () => ok(D.feedback || []),
    '/stub/push': p => {
        if (!p.userId) return fail('缺少 userId');
        const c = p.consult_id && consult(p.consult_id);
        if (c) say(c, 2, p.message || '');
        const n = push(String(p.userId), { title: p.title || '', message: p.message || '', time: now(), extend: p.extend || '' });
        return ok(n ? `delivered to ${n} connection(s)` : 'queued until the user connects');
    },
};

// plain pages the app opens in a WebView
const esc = s => String(s).replace(/[&<>]/g, ch => ({ '&': '&amp;', '<': '&lt;', '>': '&gt;' })[ch]);
// (a page keyed by host and path is that address's own; one keyed by path alone answers on every host)
const htmlPage = (host, path, p) => {
    const own = D.pages[host + path] || D.pages[path];
    if (own) return own;
    if (path === '/healthy/exam2/html_getExamSuggestionHtml.action') {
        const e = D.exams.find(x => String(x.idRow) === p.idRow && String(x.examUserId) === p.examUserId);
        return e ? ['体检结论', `${e.hospital}（${e.date}）：${e.conclusion}`] : ['体检结论', `没有该档案的体检结论（档案号 ${p.idRow || ''}）`];
    }
    const r = path === '/Home/Commerce/shop' && D.commerce.find(x => String(x.id) === p.id);
    return r && [r.name, `主营：${r.products}；经营模式：${r.mode}；联系电话：${r.contact_mobile}`];
};

function multipart(buf, ct) {
    const b = Buffer.from('--' + /boundary="?([^";]+)/.exec(ct)[1]), out = {};
    for (let i = buf.indexOf(b), next; i >= 0 && (next = buf.indexOf(b, i + b.length)) >= 0; i = next) {
        const part = buf.slice(i + b.length + 2, next - 2), h = part.indexOf('\r\n\r\n'), head = part.slice(0, h).toString();
        const name = /name="([^"]*)"/.exec(head), fn = /filename="([^"]*)"/.exec(head), data = part.slice(h + 4);
        if (!name) continue;
        if (fn) (out[name[1]] = [].concat(out[name[1]] || [])).push({ filename: fn[1], data });
        else out[name[1]] = data.toString('utf8');
    }
    return out;
}

function serve(req, res) {
    const chunks = [];
    req.on('data', c => chunks.push(c)).on('end', () => {
        const u = url.parse(req.url), path = u.pathname.replace(/\/+/g, '/'), ct = req.headers['content-type'] || '', body = Buffer.concat(chunks);
        const p = Object.assign(qs.parse(u.query || ''), ct.startsWith('multipart/') ? multipart(body, ct) : qs.parse(body.toString('utf8')));
        for (const k in p) if (k !== 'files' && Array.isArray(p[k])) p[k] = p[k][0];
        const file = files[path.slice(1)], pg = htmlPage((req.headers.host || '').split(':')[0], path, p), route = routes[path];
        let out;
        if (file) {
            res.writeHead(200, { 'Content-Type': file[0], 'Content-Length': file[1].length });
            return res.end(req.method === 'HEAD' ? undefined : file[1]);
        }
        if (pg) {
            res.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' });
            return res.end(`<!DOCTYPE html><html><head><meta charset="utf-8"><title>${esc(pg[0])}</title></head><body><h3>${esc(pg[0])}</h3><p>${esc(pg[1])}</p></body></html>`);
        }
        try {
            out = route ? route(p) : fail('接口不存在: ' + path);
        } catch (e) {
            console.error(e);
            out = fail('服务器错误');
        }
        res.writeHead(route ? 200 : 404, { 'Content-Type': 'application/json; charset=utf-8' });
        res.end(JSON.stringify(out));
    });
}
http.createServer(serve).listen(PORT, '127.0.0.1', () => console.log(`stand-in server: http://127.0.0.1:${PORT}, push tcp 127.0.0.1:${PUSH_PORT}`));
// the same routes and state on port 80, for the addresses the app names without a port
http.createServer(serve).listen(80, '127.0.0.1', () => console.log('stand-in server: also http://127.0.0.1:80'))
    .on('error', e => console.error(`stand-in server: port 80 not served (${e.code}); going on with ${PORT} alone`));
