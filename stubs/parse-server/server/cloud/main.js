/*
 * Cloud code of the local stand-in for MyGap's hosted Parse backend.
 *
 * Written from the app's callers (src/main/java/com/talrirex/mygap/model/*), not from any original
 * server code. Every cloud function computes its answer from the stored objects with the master key
 * and returns the Java type its caller casts to:
 *   changeNum, changeStatusCitizen, report, getNetaIds, searchNetasByString, getEndorsers -> String
 *   getConstituency -> Map (all keys always present, values are strings)
 *   getTimelineIds  -> Map {ids: List<String>, classes: List<String>}
 * The triggers below fill only the fields the app reads but never writes.
 */
'use strict';

const M = { useMasterKey: true };
const MAX_ROWS = 10000;      // Parse queries default to 100 rows; the data here is small
const NEARBY_COUNT = 5;      // how many "nearby" constituencies getConstituency lists
const RESERVED_FIELDS = new Set(['objectId', 'createdAt', 'updatedAt', 'ACL', '_rperm', '_wperm']);
// Issue.statusCode values, as model/Issue.java getStatusText() maps them.
const STATUS_CODES = { open: 0, progress: 1, 'in progress': 1, inprogress: 1, closed: 2, close: 2, verified: 3 };
const STATUS_NAMES = ['open', 'progress', 'closed', 'verified'];

// ---------------------------------------------------------------------------------------------
// helpers

function fail(message, code) {
  return new Parse.Error(code || Parse.Error.SCRIPT_FAILED, message);
}

function pointer(className, objectId) {
  const o = new Parse.Object(className);
  o.id = objectId;
  return o;
}

function requireString(params, key) {
  const v = params[key];
  if (typeof v !== 'string' || v.length === 0) throw fail(`parameter "${key}" (string) is required`);
  return v;
}

// A class the app names in changeNum/report: a plain custom class, never a system one (_User...).
function checkClassName(className) {
  if (!/^[A-Za-z][A-Za-z0-9_]*$/.test(className)) throw fail(`invalid class name "${className}"`);
}

function checkFieldName(field) {
  if (!/^[A-Za-z][A-Za-z0-9_]*$/.test(field) || RESERVED_FIELDS.has(field)) {
    throw fail(`invalid field "${field}"`);
  }
}

// followedIssues/followedQuestions come as JSON arrays of ids; followedNetas is a Java Set, which the
// Android SDK also sends as an array. Accept a comma-separated string or pointers too.
function idList(value) {
  if (value === undefined || value === null) return [];
  let items = value;
  if (typeof value === 'string') items = value.split(',');
  else if (!Array.isArray(value)) items = typeof value === 'object' ? Object.values(value) : [value];
  const ids = [];
  for (const item of items) {
    let id = item;
    if (item && typeof item === 'object') id = item.objectId || item.id;
    if (typeof id === 'string' && id.trim() !== '' && !ids.includes(id.trim())) ids.push(id.trim());
  }
  return ids;
}

// The callers split these strings on "," and ";": keep separators out of the values.
function clean(s) {
  return s === undefined || s === null ? '' : String(s).replace(/[,;]/g, ' ').trim();
}

async function findAll(query) {
  query.limit(MAX_ROWS);
  return query.find(M);
}

async function incrementField(className, objectId, field, amount) {
  const obj = pointer(className, objectId);
  obj.increment(field, amount);
  await obj.save(null, M);   // one UPDATE ... SET f = COALESCE(f,0) + n: atomic in the database
  return obj.get(field);     // parse-server answers with the new value of an incremented field
}

// ---------------------------------------------------------------------------------------------
// Cloud functions

// AppHelper.changeNumber -> String (ignored): Issue numFollowers/numUpvotes, Post numUpvotes,
// Question numUpvotes/numFollowers, Neta numLikes/numDislikes, by +1 or -1.
Parse.Cloud.define('changeNum', async request => {
  const p = request.params;
  const className = requireString(p, 'className');
  const objectId = requireString(p, 'objectId');
  const field = requireString(p, 'field');
  const amount = Number(p.amount === undefined ? 1 : p.amount);
  checkClassName(className);
  checkFieldName(field);
  if (!Number.isInteger(amount)) throw fail('parameter "amount" must be an integer');
  const value = await incrementField(className, objectId, field, amount);
  return String(value);
});

// AppHelper.changeCitizenStatus, from Issue.endorse (the author's "Close issue" button sends
// status "verified") -> String (ignored; the app then fetch()es the issue and reads statusCode and
// endorsed). Sets statusCode (0 Open, 1 Progress, 2 Closed, 3 Verified). "verified" also marks the
// issue endorsed and records the calling user in endorsedBy, which getEndorsers reads.
Parse.Cloud.define('changeStatusCitizen', async request => {
  const p = request.params;
  const objectId = requireString(p, 'objectId');
  const status = String(p.status === undefined ? '' : p.status).trim().toLowerCase();
  let code = STATUS_CODES[status];
  if (code === undefined && /^[0-3]$/.test(status)) code = Number(status);
  if (code === undefined) throw fail(`unknown status "${p.status}"`);

  const issue = await new Parse.Query('Issue').get(objectId, M);
  issue.set('statusCode', code);
  if (code === 3) {
    issue.set('endorsed', true);
    if (request.user) issue.set('endorsedBy', pointer('_User', request.user.id));
  }
  await issue.save(null, M);
  return STATUS_NAMES[code];
});

// AppHelper.reportObjectWithStatus (Issue.delete: feed long-press, oClass "Issue", rStatus 1)
// -> String. Adds one report; the app hides rows whose `reported` reaches 3.
Parse.Cloud.define('report', async request => {
  const p = request.params;
  const className = requireString(p, 'oClass');
  const objectId = requireString(p, 'objId');
  checkClassName(className);
  const value = await incrementField(className, objectId, 'reported', 1);
  return String(value);
});

// Constituency.fromLocation (LocationLookupTask; ChangeConstituency via fetchNearByConstituencies at
// a row's own center) -> Map. The constituency whose `center` is nearest to (lat, lng), and the
// NEARBY_COUNT next nearest as parallel comma-separated lists. Rows are only points, so "nearest"
// is all that can be judged. With no row holding a center there is nothing to go by: it fails, and
// LocationLookupTask falls back on its manual selection.
Parse.Cloud.define('getConstituency', async request => {
  const lat = Number(request.params.lat);
  const lng = Number(request.params.lng);
  if (!Number.isFinite(lat) || !Number.isFinite(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
    throw fail('parameters "lat" and "lng" (numbers) are required');
  }
  const here = new Parse.GeoPoint(lat, lng);
  const q = new Parse.Query('Constituency');
  q.exists('center');
  q.select('name', 'areaType', 'center');
  const rows = (await findAll(q))
    .filter(c => c.get('center'))
    .map(c => ({ c, d: here.radiansTo(c.get('center')) }))
    .sort((a, b) => a.d - b.d || a.c.id.localeCompare(b.c.id));

  if (rows.length === 0) throw fail('no constituency has a center', Parse.Error.OBJECT_NOT_FOUND);
  const best = rows[0].c;
  const near = rows.slice(1, 1 + NEARBY_COUNT).map(r => r.c);
  return {
    name: clean(best.get('name')), id: best.id, areaType: clean(best.get('areaType')),
    nearByConstituencyNames: near.map(c => clean(c.get('name'))).join(','),
    nearByConstituencyObjectIds: near.map(c => c.id).join(','),
    nearByConstituencyAreaTypes: near.map(c => clean(c.get('areaType'))).join(','),
  };
});

// Candidate.listByConstituency -> String "id1,id2,..." of the Neta rows whose `constituency`
// points at constituencyId ("" when there are none).
Parse.Cloud.define('getNetaIds', async request => {
  const constituencyId = requireString(request.params, 'constituencyId');
  const q = new Parse.Query('Neta');
  q.equalTo('constituency', pointer('Constituency', constituencyId));
  q.select('objectId');
  q.ascending('createdAt');
  return (await findAll(q)).map(n => n.id).join(',');
});

// Candidate.search (SearchNetasTask: str + state "delhi") -> String of comma-separated Neta ids
// whose pUser.name (the name the app shows, Candidate.getUserName) contains str, ignoring case.
// Optional filters, each applied only when given: constituencyId (Neta.constituency),
// areaType (Neta.constituency.areaType, ignoring case) and state (a `state` field on the Neta or its
// constituency, ignoring case; rows holding no state are not excluded, since no class the app
// reads has one).
Parse.Cloud.define('searchNetasByString', async request => {
  const p = request.params;
  const needle = String(p.str === undefined || p.str === null ? '' : p.str).trim().toLowerCase();
  const state = typeof p.state === 'string' && p.state.trim() ? p.state.trim().toLowerCase() : null;
  const areaType = typeof p.areaType === 'string' && p.areaType.trim() ? p.areaType.trim().toLowerCase() : null;
  const constituencyId = typeof p.constituencyId === 'string' && p.constituencyId ? p.constituencyId : null;

  const q = new Parse.Query('Neta');
  q.include('pUser');
  q.include('constituency');
  if (constituencyId) q.equalTo('constituency', pointer('Constituency', constituencyId));
  q.ascending('createdAt');
  const netas = await findAll(q);
  const ids = netas.filter(n => {
    const user = n.get('pUser');
    const name = user && typeof user.get === 'function' ? user.get('name') : undefined;
    if (typeof name !== 'string' || !name.toLowerCase().includes(needle)) return false;
    const cons = n.get('constituency');
    const consData = cons && typeof cons.get === 'function' ? cons : null;
    if (areaType) {
      const at = consData ? consData.get('areaType') : undefined;
      if (typeof at !== 'string' || at.toLowerCase() !== areaType) return false;
    }
    if (state) {
      const st = n.get('state') !== undefined ? n.get('state') : consData ? consData.get('state') : undefined;
      if (typeof st === 'string' && st.toLowerCase() !== state) return false;
    }
    return true;
  }).map(n => n.id);
  return ids.join(',');
});

// Issue.getEndorsers -> String "name,role,note;..." (a reply containing "error" means none).
// The data holds one endorsement per issue: `endorsed` plus `endorsedBy`, written by
// changeStatusCitizen("verified"). name = the user's name (else username), role = the user's
// subtype (wardincharge/volunteer) else type (citizen), note = the issue's status ("verified").
// Nothing stored -> "".
Parse.Cloud.define('getEndorsers', async request => {
  const issueId = requireString(request.params, 'issueId');
  const q = new Parse.Query('Issue');
  q.include('endorsedBy');
  let issue;
  try {
    issue = await q.get(issueId, M);
  } catch (e) {
    if (e.code === Parse.Error.OBJECT_NOT_FOUND) return 'error: no issue ' + issueId;
    throw e;
  }
  const by = issue.get('endorsedBy');
  if (issue.get('endorsed') !== true || !by || typeof by.get !== 'function') return '';
  const name = clean(by.get('name') || by.get('username'));
  const role = clean(by.get('subtype') || by.get('type'));
  const note = STATUS_NAMES[issue.get('statusCode')] || '';
  return [name, role, note].join(',');
});

// TimelineLoader.loadBatch -> {ids, classes} in timeline order (lastUpdated descending, createdAt
// when lastUpdated is missing): Posts of the followed Netas; the followed Issues and the Issues of
// constituency consId (by pointer or by constituencyName), hiding reported >= 3 like every other
// issue list of the app; the followed Questions and the Questions of consId.
Parse.Cloud.define('getTimelineIds', async request => {
  const p = request.params;
  const followedIssues = idList(p.followedIssues);
  const followedNetas = idList(p.followedNetas);
  const followedQuestions = idList(p.followedQuestions);
  const consId = typeof p.consId === 'string' && p.consId ? p.consId : null;

  let consName = null;
  if (consId) {
    // first() rather than get(): a consId with no row is not an error, it just matches no name
    const c = await new Parse.Query('Constituency').equalTo('objectId', consId).select('name').first(M);
    if (c && typeof c.get('name') === 'string' && c.get('name') !== '') consName = c.get('name');
  }

  const entries = [];
  const add = (rows, kind) => {
    for (const o of rows) {
      const when = o.get('lastUpdated') || o.createdAt;
      entries.push({ id: o.id, kind, t: when ? new Date(when).getTime() : 0, c: o.createdAt ? o.createdAt.getTime() : 0 });
    }
  };
  const anyOf = (className, parts) => {
    const subs = parts.filter(Boolean).map(fn => fn(new Parse.Query(className)));
    return subs.length === 0 ? null : subs.length === 1 ? subs[0] : Parse.Query.or(...subs);
  };

  // posts
  if (followedNetas.length > 0) {
    const q = new Parse.Query('Post');
    q.containedIn('neta', followedNetas.map(id => pointer('Neta', id)));
    q.select('lastUpdated');
    add(await findAll(q), 'post');
  }
  // issues
  const issueQuery = anyOf('Issue', [
    followedIssues.length > 0 && (q => q.containedIn('objectId', followedIssues)),
    consId && (q => q.equalTo('constituency', pointer('Constituency', consId))),
    consName && (q => q.equalTo('constituencyName', consName)),
  ]);
  if (issueQuery) {
    issueQuery.select('lastUpdated', 'reported');
    add((await findAll(issueQuery)).filter(i => !(Number(i.get('reported')) >= 3)), 'issue');
  }
  // questions
  const questionQuery = anyOf('Question', [
    followedQuestions.length > 0 && (q => q.containedIn('objectId', followedQuestions)),
    consId && (q => q.equalTo('constituency', pointer('Constituency', consId))),
  ]);
  if (questionQuery) {
    questionQuery.select('lastUpdated');
    add(await findAll(questionQuery), 'question');
  }

  entries.sort((a, b) => b.t - a.t || b.c - a.c || a.id.localeCompare(b.id));
  return { ids: entries.map(e => e.id), classes: entries.map(e => e.kind) };
});

// ---------------------------------------------------------------------------------------------
// Triggers: only the fields the app reads but never writes.

// pUser / pAsker mirror the pointer the client writes (user / asker); when the client wrote none
// on a new row, the signed-in writer is used.
function mirrorUser(request, from, to) {
  const obj = request.object;
  const creating = !request.original;
  if (obj.dirty(from) || (creating && obj.get(to) === undefined)) {
    const u = obj.get(from) || (creating ? request.user : undefined);
    if (u && u.id) obj.set(to, pointer('_User', u.id));
    else if (obj.dirty(from)) obj.unset(to);
  }
}

// Issue.issueId is a running number kept in one Counter row {name: "issueId", seq} (ACL: master
// only). Each new Issue takes `seq` after one atomic increment of that row, so concurrent saves
// never share a number. The row is created once, from the largest issueId already stored; creation
// is serialized in this (single) server process.
let counterReady = null;
function issueCounter() {
  if (!counterReady) {
    counterReady = (async () => {
      const q = new Parse.Query('Counter');
      q.equalTo('name', 'issueId');
      q.ascending('createdAt');
      let counter = await q.first(M);
      if (!counter) {
        const top = await new Parse.Query('Issue').exists('issueId').descending('issueId').select('issueId').first(M);
        counter = new Parse.Object('Counter');
        counter.set('name', 'issueId');
        counter.set('seq', top ? Number(top.get('issueId')) || 0 : 0);
        counter.setACL(new Parse.ACL());
        await counter.save(null, M);
      }
      return counter.id;
    })().catch(e => { counterReady = null; throw e; });
  }
  return counterReady;
}

async function nextIssueId() {
  try {
    return await incrementField('Counter', await issueCounter(), 'seq', 1);
  } catch (e) {
    if (e.code !== Parse.Error.OBJECT_NOT_FOUND) throw e;
    counterReady = null;   // the Counter row was deleted meanwhile: make it again once
    return incrementField('Counter', await issueCounter(), 'seq', 1);
  }
}

Parse.Cloud.beforeSave('Issue', async request => {
  const obj = request.object;
  mirrorUser(request, 'user', 'pUser');
  defaultReported(request);
  if (!request.original) {
    // A master-key write may bring its own number (test data); everyone else gets the next one.
    if (!(request.master && Number.isInteger(obj.get('issueId')))) obj.set('issueId', await nextIssueId());
  }
  if (!request.original || obj.dirty('issueId')) obj.set('issueIdStr', String(obj.get('issueId')));
});

// `reported` starts at 0 on the classes the app filters with reported < 3 (Issue above, and Update
// and PostComment, whose lists ask "reported missing OR reported < 3"). On Postgres a query naming
// a column the table does not have yet returns no rows at all, so the column must exist.
function defaultReported(request) {
  if (!request.original && request.object.get('reported') === undefined) request.object.set('reported', 0);
}
Parse.Cloud.beforeSave('Update', request => { mirrorUser(request, 'user', 'pUser'); defaultReported(request); });
Parse.Cloud.beforeSave('PostComment', request => { mirrorUser(request, 'user', 'pUser'); defaultReported(request); });
Parse.Cloud.beforeSave('Answer', request => { mirrorUser(request, 'user', 'pUser'); });
Parse.Cloud.beforeSave('Question', request => { mirrorUser(request, 'asker', 'pAsker'); });

// Counters on the parent when a child row is created.
function countOnParent(childClass, parentKey, parentClass, field) {
  Parse.Cloud.afterSave(childClass, async request => {
    if (request.original) return;                // only new rows
    const parent = request.object.get(parentKey);
    if (!parent || !parent.id) return;
    try {
      await incrementField(parentClass, parent.id, field, 1);
    } catch (e) {
      console.error(`afterSave ${childClass}: ${parentClass}.${field} of ${parent.id}: ${e.message}`);
    }
  });
}
countOnParent('Update', 'issue', 'Issue', 'numUpdates');
countOnParent('PostComment', 'post', 'Post', 'numComments');
countOnParent('Answer', 'question', 'Question', 'numAnswers');
