/**
 * Cloud code of the Parse server stand-in: the cloud functions and triggers the Android app
 * calls, computed from the stored rows.
 *
 * Functions: getBalanceForUser, getBusinessesCloseBy, getBusinessesForLottery,
 * verifyInviteCode, beaconInRange. Triggers: afterSave _User (invite history for a new user
 * with invitedBy), beforeSave bons (draws the lottery for a new bon).
 */
'use strict';

const MASTER = { useMasterKey: true };
const MAX_ROWS = 10000;
const EARTH_RADIUS_M = 6371008.8;

/* ------------------------------------------------------------------ helpers */

/** Rounds money to cents. */
function money(value) {
  return Math.round((Number(value) || 0) * 100) / 100;
}

/**
 * The app casts coordinates and distances to Double; the Parse SDK decodes an integral JSON
 * number as Integer. A value that happens to be integral gets a tiny fraction added.
 */
function asDouble(value) {
  const n = Number(value) || 0;
  return Number.isInteger(n) ? n + 0.000001 : n;
}

/** Great-circle distance in metres. */
function haversine(lat1, lng1, lat2, lng2) {
  const rad = (d) => (d * Math.PI) / 180;
  const dLat = rad(lat2 - lat1);
  const dLng = rad(lng2 - lng1);
  const a = Math.sin(dLat / 2) ** 2
    + Math.cos(rad(lat1)) * Math.cos(rad(lat2)) * Math.sin(dLng / 2) ** 2;
  return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
}

/** Parses "lat,lng"; null when absent or malformed. */
function parseLatLng(ll) {
  if (ll === undefined || ll === null || String(ll).trim() === '') {
    return null;
  }
  const parts = String(ll).split(',').map((p) => parseFloat(p.trim()));
  if (parts.length < 2 || !Number.isFinite(parts[0]) || !Number.isFinite(parts[1])) {
    throw new Parse.Error(Parse.Error.INVALID_JSON, 'll must be "latitude,longitude"');
  }
  return { latitude: parts[0], longitude: parts[1] };
}

function parseNonNegativeInt(value, fallback) {
  const n = parseInt(value, 10);
  return Number.isFinite(n) && n >= 0 ? n : fallback;
}

function lower(value) {
  return value === undefined || value === null ? '' : String(value).toLowerCase();
}

/** Street lines of a business row (yelpAddress may be a string or an array of lines). */
function streetLines(row) {
  const street = row.get('yelpAddress');
  if (Array.isArray(street)) {
    return street.filter((s) => s !== null && s !== undefined && String(s) !== '').map(String);
  }
  return street ? [String(street)] : [];
}

/** The business id the app keeps on a bon (BussinessId) and looks the business up by. */
function businessId(row) {
  return row.get('yelpBusinessId') || row.id;
}

/**
 * True when the business matches the address text: the text occurs in its street, postcode or
 * city, or every word of the text occurs in them.
 */
function matchesAddress(row, address) {
  const needle = lower(address).trim();
  if (!needle) {
    return true;
  }
  const fields = [...streetLines(row), row.get('yelpPostalCode'), row.get('yelpCity')]
    .filter((f) => f !== undefined && f !== null)
    .map(lower);
  if (fields.some((f) => f.includes(needle))) {
    return true;
  }
  const haystack = fields.join(' ');
  const words = needle.split(/[\s,]+/).filter((w) => w.length > 0);
  return words.length > 0 && words.every((w) => haystack.includes(w));
}

/** True when the row has one of the comma-separated categories (rows without any pass). */
function matchesCategory(row, categoryFilter) {
  const wanted = lower(categoryFilter).split(',').map((c) => c.trim()).filter(Boolean);
  const categories = row.get('categories');
  if (wanted.length === 0 || !Array.isArray(categories) || categories.length === 0) {
    return true;
  }
  const have = categories.map(lower);
  return wanted.some((c) => have.includes(c));
}

/** The business in the shape CloseByList and BusinessLotteryList parse. */
function businessJson(row, distance) {
  const geo = row.get('geoLocation');
  const street = streetLines(row);
  const postal = row.get('yelpPostalCode');
  const city = row.get('yelpCity');
  const cityLine = [postal, city].filter((p) => p !== undefined && p !== null && p !== '').join(' ');
  const displayAddress = cityLine ? [...street, cityLine] : [...street];
  const location = {
    address: street,
    display_address: displayAddress,
    city: city || '',
    postal_code: postal || '',
  };
  if (geo) {
    location.coordinate = {
      latitude: asDouble(geo.latitude),
      longitude: asDouble(geo.longitude),
    };
  }
  const json = {
    id: businessId(row),
    name: row.get('yelpDisplayName') || row.get('name') || '',
    location,
    isParticipating: row.get('isParticipating') === true,
    hasBetterOdds: row.get('hasBetterOdds') === true,
  };
  if (distance !== null && distance !== undefined) {
    json.distance = asDouble(distance);
  }
  for (const key of ['currentBid', 'priceKey', 'odds']) {
    if (row.get(key) !== undefined && row.get(key) !== null) {
      json[key] = row.get(key);
    }
  }
  // Stored odds read "1:N"; the app shows "1:" + odds, so it gets N alone.
  const n = parseOdds(json.odds);
  if (n !== null) {
    json.odds = String(n);
  }
  const until = row.get('bidValidUntilAtLeast');
  if (until instanceof Date) {
    json.bidValidUntilAtLeast = until;
  }
  return json;
}

/**
 * Searches the stored businesses: within radius_filter metres of ll (when ll is given), name
 * containing keyword, address containing address, of category_filter; nearest first (by name
 * without ll).
 */
async function searchBusinesses(params) {
  const origin = parseLatLng(params.ll);
  const radius = parseFloat(params.radius_filter);
  const keyword = lower(params.keyword).trim();

  const query = new Parse.Query('businesses');
  query.limit(MAX_ROWS);
  const rows = await query.find(MASTER);

  const found = [];
  for (const row of rows) {
    const name = lower(row.get('yelpDisplayName') || row.get('name'));
    if (keyword && !name.includes(keyword)) {
      continue;
    }
    if (!matchesAddress(row, params.address) || !matchesCategory(row, params.category_filter)) {
      continue;
    }
    let distance = null;
    if (origin) {
      const geo = row.get('geoLocation');
      if (!geo) {
        continue;
      }
      distance = haversine(origin.latitude, origin.longitude, geo.latitude, geo.longitude);
      if (Number.isFinite(radius) && radius > 0 && distance > radius) {
        continue;
      }
    }
    found.push({ row, distance });
  }

  found.sort((a, b) => {
    if (a.distance !== null && b.distance !== null && a.distance !== b.distance) {
      return a.distance - b.distance;
    }
    const an = lower(a.row.get('yelpDisplayName'));
    const bn = lower(b.row.get('yelpDisplayName'));
    return an < bn ? -1 : an > bn ? 1 : 0;
  });
  return found;
}

/** Parses "1:N" odds; null when not of that form. */
function parseOdds(odds) {
  const m = /^\s*1\s*:\s*(\d+)\s*$/.exec(String(odds || ''));
  if (!m) {
    return null;
  }
  const n = parseInt(m[1], 10);
  return n >= 1 ? n : null;
}

/** Cash value of a price key: FIXEDAMOUNT_5_00EUR -> 5.0; other keys 0. */
function amountForPriceKey(priceKey) {
  const m = /^FIXEDAMOUNT_(\d+)_(\d{1,2})[A-Z]{3}$/.exec(String(priceKey || ''));
  if (!m) {
    return 0;
  }
  return money(parseFloat(`${m[1]}.${m[2].padEnd(2, '0')}`));
}

const FANCY_ALPHABET = 'ABCDEFGHJKLMNPQRSTUVWXYZ23456789';

function randomFancyId() {
  let id = '';
  for (let i = 0; i < 8; i += 1) {
    if (i === 4) {
      id += '-';
    }
    id += FANCY_ALPHABET[Math.floor(Math.random() * FANCY_ALPHABET.length)];
  }
  return id;
}

/** A short readable id (e.g. "K7QM-3XHP") not used by another bon. */
async function uniqueFancyId() {
  for (let attempt = 0; attempt < 10; attempt += 1) {
    const candidate = randomFancyId();
    const clash = await new Parse.Query('bons').equalTo('fancyId', candidate).first(MASTER);
    if (!clash) {
      return candidate;
    }
  }
  return `${randomFancyId()}-${Date.now().toString(36).toUpperCase()}`;
}

/** Restricts a query to the caller: by userId, or by device id for bons without a user. */
function ownerQuery(className, params) {
  const query = new Parse.Query(className);
  if (params.userId) {
    query.equalTo('userId', String(params.userId));
  } else if (params.uniqueIdentifier) {
    query.equalTo('uniqueIdentifier', String(params.uniqueIdentifier));
    query.doesNotExist('userId');
  } else {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'userId or uniqueIdentifier is required');
  }
  query.limit(MAX_ROWS);
  return query;
}

/**
 * A file given by name only ({__type: "File", name}) has no url; the JS SDK refuses to encode
 * such a file when the trigger hands the object back, which would crash the server. Give it
 * the url this server serves it under (only the name is stored).
 */
function completeFiles(object) {
  for (const [key, value] of Object.entries(object.attributes)) {
    if (value instanceof Parse.File && !value.url() && value.name()) {
      const url = `${Parse.serverURL.replace(/\/$/, '')}/files/${Parse.applicationId}/`
        + encodeURIComponent(value.name());
      object.set(key, Parse.File.fromJSON({ __type: 'File', name: value.name(), url }));
    }
  }
}

/* ------------------------------------------------------------------ functions */

/**
 * Params: userId or uniqueIdentifier. Result: { verified, unverified } in euros:
 * verified = verified, not rejected wins less the withdrawals not rejected;
 * unverified = wins not yet verified and not rejected.
 */
Parse.Cloud.define('getBalanceForUser', async (request) => {
  const params = request.params || {};
  const bons = await ownerQuery('bons', params).equalTo('hasWon', true).find(MASTER);
  let verified = 0;
  let unverified = 0;
  for (const bon of bons) {
    if (bon.get('isRejected') === true) {
      continue;
    }
    const amount = Number(bon.get('amountWon')) || 0;
    if (bon.get('hasWonIsVerified') === true) {
      verified += amount;
    } else {
      unverified += amount;
    }
  }
  const withdrawals = await ownerQuery('withdrawals', params).find(MASTER);
  for (const withdrawal of withdrawals) {
    if (withdrawal.get('isRejected') !== true) {
      verified -= Number(withdrawal.get('amount')) || 0;
    }
  }
  return { verified: money(verified), unverified: money(unverified) };
});

/**
 * Params: ll ("lat,lng"), address, keyword, category_filter, sort, radius_filter (m).
 * Result: { businesses: [business...] } nearest first.
 */
Parse.Cloud.define('getBusinessesCloseBy', async (request) => {
  const found = await searchBusinesses(request.params || {});
  return { businesses: found.map((f) => businessJson(f.row, f.distance)) };
});

/**
 * Params: as getBusinessesCloseBy plus limit (default 10) and offset (rows to skip).
 * Result: { businesses: [business...] }, one page, nearest first.
 */
Parse.Cloud.define('getBusinessesForLottery', async (request) => {
  const params = request.params || {};
  const found = await searchBusinesses(params);
  const limit = parseNonNegativeInt(params.limit, 10);
  const offset = parseNonNegativeInt(params.offset, 0);
  const page = found.slice(offset, offset + limit);
  return { businesses: page.map((f) => businessJson(f.row, f.distance)) };
});

/** Params: inviteCode (a user's objectId). Result: { inviteCodeVerified: boolean }. */
Parse.Cloud.define('verifyInviteCode', async (request) => {
  const code = String((request.params || {}).inviteCode || '').trim();
  if (!code) {
    return { inviteCodeVerified: false };
  }
  const user = await new Parse.Query(Parse.User).equalTo('objectId', code).first(MASTER);
  return { inviteCodeVerified: !!user };
});

/**
 * Params: uniqueIdentifier, major, minor, beaconUUID, accuracy, proximity.
 * Result: { notificationText, showNotification, debugInRegularApp } of the stored beacon with
 * that UUID (any letter case), major and minor; false flags and no text when none matches.
 */
Parse.Cloud.define('beaconInRange', async (request) => {
  const params = request.params || {};
  const uuid = lower(params.beaconUUID).trim();
  const major = String(params.major === undefined ? '' : params.major).trim();
  const minor = String(params.minor === undefined ? '' : params.minor).trim();
  const rows = await new Parse.Query('beacons').limit(MAX_ROWS).find(MASTER);
  const beacon = rows.find((row) => lower(row.get('beaconUUID')).trim() === uuid
    && String(row.get('major')).trim() === major
    && String(row.get('minor')).trim() === minor);
  const result = { showNotification: false, debugInRegularApp: false };
  if (beacon) {
    result.showNotification = beacon.get('showNotification') === true;
    result.debugInRegularApp = beacon.get('debugInRegularApp') === true;
    if (beacon.get('notificationText') !== undefined && beacon.get('notificationText') !== null) {
      result.notificationText = String(beacon.get('notificationText'));
    }
  }
  return result;
});

/* ------------------------------------------------------------------ triggers */

/**
 * A new user who signed up with invitedBy (the inviter's objectId) gets an "invitedUser" row,
 * the inviter a "hasInvited" row, both unconfirmed and worth the config's inviteValue.
 */
Parse.Cloud.afterSave(Parse.User, async (request) => {
  if (request.original) {
    return;
  }
  const user = request.object;
  const inviterId = user.get('invitedBy');
  if (!inviterId || String(inviterId) === user.id) {
    return;
  }
  const inviter = await new Parse.Query(Parse.User).equalTo('objectId', String(inviterId)).first(MASTER);
  if (!inviter) {
    return;
  }
  const config = await Parse.Config.get(MASTER);
  const value = Number(config.get('inviteValue')) || 0;

  const row = (owner, other, inviteType) => {
    const history = new Parse.Object('InviteHistory');
    history.set('userId', Parse.User.createWithoutData(owner.id));
    history.set('invitedBy', Parse.User.createWithoutData(other.id));
    history.set('inviteType', inviteType);
    history.set('isConfirmed', false);
    history.set('value', value);
    const acl = new Parse.ACL();
    acl.setReadAccess(owner.id, true);
    history.setACL(acl);
    return history;
  };
  await Parse.Object.saveAll([
    row(user, inviter, 'invitedUser'),
    row(inviter, user, 'hasInvited'),
  ], MASTER);
});

/**
 * A new bon gets a fancyId and the lottery is drawn: for a participating business with odds
 * "1:N" it wins with chance 1/N, a win's amountWon comes from the business's priceKey. A bon
 * written with the master key that already states hasWon (a back office) keeps its values.
 * Later saves by clients may not change the drawn result or its verification (error 119).
 */
Parse.Cloud.beforeSave('bons', async (request) => {
  const bon = request.object;
  completeFiles(bon);
  const resultKeys = ['hasWon', 'amountWon', 'hasWonIsVerified', 'isRejected', 'fancyId', 'priceKey', 'odds'];

  if (request.original) {
    if (!request.master) {
      for (const key of resultKeys) {
        const before = JSON.stringify(request.original.get(key));
        if (bon.dirty(key) && JSON.stringify(bon.get(key)) !== before) {
          throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, `${key} of a bon is set by the server`);
        }
      }
    }
    return;
  }

  if (!bon.get('fancyId') || !request.master) {
    bon.set('fancyId', await uniqueFancyId());
  }
  if (request.master && bon.get('hasWon') !== undefined) {
    return;
  }
  for (const key of ['hasWonIsVerified', 'isRejected', 'amountWon', 'priceKey', 'odds']) {
    if (bon.has(key)) {
      bon.unset(key);
    }
  }

  let business = null;
  const id = bon.get('BussinessId');
  if (id !== undefined && id !== null && String(id) !== '') {
    business = await new Parse.Query('businesses').equalTo('yelpBusinessId', String(id)).first(MASTER)
      || await new Parse.Query('businesses').equalTo('objectId', String(id)).first(MASTER);
  }

  let won = false;
  let amount = 0;
  if (business && business.get('isParticipating') === true) {
    const n = parseOdds(business.get('odds'));
    if (n !== null) {
      won = n === 1 || Math.random() < 1 / n;
    }
    bon.set('odds', business.get('odds'));
    if (business.get('priceKey') !== undefined) {
      bon.set('priceKey', business.get('priceKey'));
    }
    if (won) {
      amount = amountForPriceKey(business.get('priceKey'));
    }
  }
  bon.set('hasWon', won);
  bon.set('amountWon', amount);
});
