/**
 * Seeds the Parse server stand-in through its REST API with the master key: the Parse Config
 * keys the app reads and a few businesses and beacons around Berlin Mitte (52.520008,
 * 13.404954). Idempotent: rows are found by their natural key (yelpBusinessId; beaconUUID +
 * major + minor) and updated to the seed values, never duplicated. Run by start.sh.
 */
'use strict';

const SERVER = process.env.PARSE_SERVER_URL || 'http://127.0.0.1:1337/parse';
const HEADERS = {
  'X-Parse-Application-Id': 'lornelia',
  'X-Parse-Master-Key': 'lornelia-master-key',
  'Content-Type': 'application/json',
};

const CONFIG = {
  requiredAndroidAppVersion: 1.0,
  inviteCodesEnabled: true,
  androidInfoSpecialEventsCount: '2',
  iapSpinForCash: true,
  inviteValue: 1,
};

const inAWeek = { __type: 'Date', iso: new Date(Date.now() + 7 * 24 * 3600 * 1000).toISOString() };
const geo = (latitude, longitude) => ({ __type: 'GeoPoint', latitude, longitude });

const BUSINESSES = [
  {
    yelpBusinessId: 'curry-eck-alexanderplatz-berlin',
    yelpDisplayName: 'Curry Eck Alexanderplatz',
    yelpAddress: ['Alexanderplatz 3'],
    yelpPostalCode: '10178',
    yelpCity: 'Berlin',
    categories: ['restaurants'],
    geoLocation: geo(52.521318, 13.411712),
    isParticipating: true,
    odds: '1:1',
    priceKey: 'FIXEDAMOUNT_5_00EUR',
    hasBetterOdds: true,
    currentBid: 0.75,
    bidValidUntilAtLeast: inAWeek,
  },
  {
    yelpBusinessId: 'burger-haus-mitte-berlin',
    yelpDisplayName: 'Burger Haus Mitte',
    yelpAddress: ['Spandauer Str. 25'],
    yelpPostalCode: '10178',
    yelpCity: 'Berlin',
    categories: ['restaurants'],
    geoLocation: geo(52.518411, 13.400563),
    isParticipating: true,
    odds: '1:3',
    priceKey: 'BIGMAC',
    hasBetterOdds: false,
    currentBid: 0.5,
  },
  {
    yelpBusinessId: 'pasta-bar-hackescher-markt-berlin',
    yelpDisplayName: 'Pasta Bar Hackescher Markt',
    yelpAddress: ['Rosenthaler Str. 40'],
    yelpPostalCode: '10178',
    yelpCity: 'Berlin',
    categories: ['restaurants'],
    geoLocation: geo(52.522405, 13.402197),
    isParticipating: true,
    odds: '1:10',
    priceKey: 'FIXEDAMOUNT_2_50EUR',
    hasBetterOdds: false,
    currentBid: 0.25,
  },
  {
    yelpBusinessId: 'doener-palast-berlin',
    yelpDisplayName: 'Doener Palast',
    yelpAddress: ['Rathausstr. 5'],
    yelpPostalCode: '10178',
    yelpCity: 'Berlin',
    categories: ['restaurants'],
    geoLocation: geo(52.516275, 13.408124),
    isParticipating: true,
    odds: '1:3',
    priceKey: 'MYSTERY_PRIZE_XYZ',
    hasBetterOdds: false,
    currentBid: 0.3,
  },
  {
    yelpBusinessId: 'cafe-nicht-dabei-berlin',
    yelpDisplayName: 'Cafe Nicht Dabei',
    yelpAddress: ['Burgstr. 12'],
    yelpPostalCode: '10178',
    yelpCity: 'Berlin',
    categories: ['restaurants'],
    geoLocation: geo(52.519553, 13.396571),
    isParticipating: false,
    hasBetterOdds: false,
  },
  {
    yelpBusinessId: 'kiez-imbiss-kreuzberg-berlin',
    yelpDisplayName: 'Kiez Imbiss Kreuzberg',
    yelpAddress: ['Oranienstr. 170'],
    yelpPostalCode: '10999',
    yelpCity: 'Berlin',
    categories: ['restaurants'],
    geoLocation: geo(52.493512, 13.424017),
    isParticipating: true,
    odds: '1:1',
    priceKey: 'FIXEDAMOUNT_1_00EUR',
    hasBetterOdds: false,
    currentBid: 0.1,
  },
];

const BEACONS = [
  {
    beaconUUID: 'F7826DA6-4FA2-4E98-8024-BC5B71E0893E',
    major: 1,
    minor: 1,
    notificationText: 'Scan your receipt at Curry Eck and win!',
    showNotification: true,
    debugInRegularApp: false,
  },
  {
    beaconUUID: 'F7826DA6-4FA2-4E98-8024-BC5B71E0893E',
    major: 1,
    minor: 2,
    notificationText: 'Burger Haus Mitte: play the lottery with your receipt.',
    showNotification: false,
    debugInRegularApp: true,
  },
];

async function call(method, path, body) {
  const res = await fetch(SERVER + path, {
    method,
    headers: HEADERS,
    body: body === undefined ? undefined : JSON.stringify(body),
  });
  const text = await res.text();
  if (!res.ok) {
    throw new Error(`${method} ${path} -> ${res.status} ${text}`);
  }
  return JSON.parse(text);
}

/** Creates the row or updates the one matching `where`; returns its objectId. */
async function upsert(className, where, values) {
  const query = `?where=${encodeURIComponent(JSON.stringify(where))}&limit=2`;
  const found = await call('GET', `/classes/${className}${query}`);
  if (found.results.length > 0) {
    const id = found.results[0].objectId;
    await call('PUT', `/classes/${className}/${id}`, values);
    return { id, created: false };
  }
  const created = await call('POST', `/classes/${className}`, values);
  return { id: created.objectId, created: true };
}

async function main() {
  await call('PUT', '/config', { params: CONFIG });
  console.log(`config: ${Object.keys(CONFIG).join(', ')}`);
  for (const business of BUSINESSES) {
    const r = await upsert('businesses', { yelpBusinessId: business.yelpBusinessId }, business);
    console.log(`businesses ${r.id} ${r.created ? 'created' : 'updated'}: ${business.yelpBusinessId}`);
  }
  for (const beacon of BEACONS) {
    const where = { beaconUUID: beacon.beaconUUID, major: beacon.major, minor: beacon.minor };
    const r = await upsert('beacons', where, beacon);
    console.log(`beacons ${r.id} ${r.created ? 'created' : 'updated'}: ${beacon.major}/${beacon.minor}`);
  }
}

main().catch((err) => {
  console.error(`seeding failed: ${err.message}`);
  process.exit(1);
});
