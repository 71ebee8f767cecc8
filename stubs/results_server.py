#!/usr/bin/env python3
"""Stand-in lottery results server for the Android app (stdlib only).

Serves GET /index.php?action=... on 127.0.0.1:<argv[1] or 8099> from
results_data.json next to this file. Actions: latest_results,
multiple_combinations, numbers_stars, register_push, country_update,
push_update, push_settings. Devices live in memory only.
"""
import hashlib
import json
import sys
import threading
from datetime import date
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from math import comb
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

DATA = json.loads((Path(__file__).with_name("results_data.json")).read_text())
TIERS = [tuple(t) for t in DATA["tiers"]]
DRAWS = sorted(DATA["draws"], key=lambda d: d["date"], reverse=True)
KEYS = {"latest_results": "Latest results", "my_numbers": "My numbers",
        "associated_draw": "Associated draw"}
DEVICES = {}
LOCK = threading.Lock()


def money(eur, cur):
    return round(float(eur) * DATA["rates"].get(cur, 1), 2)


def etag_of(body):
    raw = json.dumps(body, sort_keys=True, separators=(",", ":"))
    return hashlib.sha1(raw.encode()).hexdigest()


def cur_of(q):
    c = q.get("currency", "").lower()
    return c if c in DATA["rates"] else "eur"


def lines_count(n, s, k, j, tier):
    """How many 5+2 lines of an n-number/s-star system hit tier (a, b)
    when k of its numbers and j of its stars were drawn."""
    a, b = tier
    return comb(k, a) * comb(n - k, 5 - a) * comb(j, b) * comb(s - j, 2 - b)


def latest_results(q):
    country = q.get("country", "").lower()
    cur = cur_of(q)
    share = DATA["share_pct"].get(country, DATA["share_pct"]["_default"])
    nxt = DATA["next"]
    results = []
    for i, d in enumerate(DRAWS):
        prizes = []
        for t, (amount, wall) in enumerate(d["p"]):
            w = wall * share // 100
            prizes.append({"prizeid": d["id"] * 100 + t + 1, "numbers": TIERS[t][0],
                           "stars": TIERS[t][1], "prize": money(amount, cur),
                           "winners": w, "winners_all": wall, "winners_double": float(w)})
        newest = i == 0
        results.append({
            "resultid": d["id"], "draw": d["draw"], "year": int(d["date"][:4]),
            "draw_date": d["date"], "numbers": " ".join(map(str, d["n"])),
            "stars": " ".join(map(str, d["s"])),
            "next_draw": nxt["draw"] if newest else 0,
            "next_year": nxt["year"] if newest else 0,
            "next_draw_date": nxt["date"] if newest else "",
            "next_jackpot": str(int(round(nxt["jackpot_eur"] * DATA["rates"][cur]))) if newest else "",
            "prizes": prizes})
    other = sorted((o for o in DATA["other"] if o["country"] == country),
                   key=lambda o: (o["draw_date"], o["otherid"]), reverse=True)
    body = {"results": results, "other": other, "country": country, "currency": cur}
    tag = etag_of(body)
    if q.get("etag") == tag:
        body.update(results=[], other=[])
        return dict(status="not_modified", **body, etag=tag)
    return dict(status="ok", **body, etag=tag)


def multiple_combinations(q):
    rows = []
    for country, systems in DATA["systems"].items():
        for n, s in systems:
            for k in range(min(n, 5) + 1):
                for j in range(min(s, 2) + 1):
                    hits = [(t + 1, lines_count(n, s, k, j, tier)) for t, tier in enumerate(TIERS)]
                    prizes = ",".join("%dx%d" % h for h in hits if h[1])
                    if prizes:
                        rows.append({"id": len(rows) + 1, "country": country, "mc_numbers": n,
                                     "mc_stars": s, "numbers": k, "stars": j, "prizes": prizes})
    tag = etag_of({"results": rows})
    if q.get("etag") == tag:
        return {"status": "not_modified", "results": [], "etag": tag}
    return {"status": "ok", "results": rows, "etag": tag}


def parse_line(text, top, least):
    try:
        vals = [int(x) for x in text.split()]
    except ValueError:
        return None
    if len(vals) < least or len(set(vals)) != len(vals) or any(v < 1 or v > top for v in vals):
        return None
    return sorted(vals)


def numbers_stars(q):
    nums = parse_line(q.get("numbers", ""), 50, 5)
    stars = parse_line(q.get("stars", ""), 12, 2)
    if not nums or not stars:
        return {"status": "error"}
    cur = cur_of(q)

    def times(v, key):
        return str(sum(v in d[key] for d in DRAWS))

    newest = date.fromisoformat(DRAWS[0]["date"])
    won = {"won_month": 0.0, "won_year": 0.0, "won_all": 0.0}
    for d in DRAWS:
        if not d["p"]:
            continue
        k = len(set(nums) & set(d["n"]))
        j = len(set(stars) & set(d["s"]))
        amount = sum(lines_count(len(nums), len(stars), k, j, tier) * money(d["p"][t][0], cur)
                     for t, tier in enumerate(TIERS))
        age = (newest - date.fromisoformat(d["date"])).days
        for period, days in (("won_month", 31), ("won_year", 365), ("won_all", None)):
            if days is None or age <= days:
                won[period] += amount
    return {"status": "ok", "results": {
        "drawn_numbers": [{"number": str(v), "times": times(v, "n")} for v in nums],
        "drawn_stars": [{"number": str(v), "times": times(v, "s")} for v in stars],
        "won": [{"period": p, "amount": "%.2f" % a} for p, a in won.items()]}}


def register_push(q):
    dev = q.get("device")
    if not dev:
        return {"status": "error"}
    with LOCK:
        DEVICES[dev] = {"lang": q.get("lang", ""), "country": q.get("country", "").lower(),
                        "type": q.get("type", ""), "active": 1, "keys": dict.fromkeys(KEYS, 1)}
    return {"status": "ok"}


def country_update(q):
    with LOCK:
        dev = DEVICES.get(q.get("device"))
        if dev is None:
            return {"status": "error"}
        dev["country"] = q.get("country", "").lower()
    return {"status": "ok"}


def push_update(q):
    key, active = q.get("key"), q.get("active", "").lower()
    if (key != "all" and key not in KEYS) or active not in ("true", "false", "1", "0"):
        return {"status": "error"}
    with LOCK:
        dev = DEVICES.get(q.get("device"))
        if dev is None:
            return {"status": "error"}
        on = 1 if active in ("true", "1") else 0
        if key == "all":
            dev["active"] = on
        else:
            dev["keys"][key] = on
        for f in ("lang", "country"):
            if q.get(f):
                dev[f] = q[f].lower() if f == "country" else q[f]
    return {"status": "ok"}


def push_settings(q):
    with LOCK:
        dev = DEVICES.get(q.get("device"))
        if dev is None:
            return {"status": "error"}
        return {"status": "ok", "active": dev["active"],
                "results": [{"name": label, "key": k, "active": dev["keys"][k]}
                            for k, label in KEYS.items()]}


ACTIONS = {f.__name__: f for f in (latest_results, multiple_combinations, numbers_stars,
                                   register_push, country_update, push_update, push_settings)}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        fn = ACTIONS.get(q.get("action")) if url.path == "/index.php" else None
        code, body = (200, fn(q)) if fn else (404, {"status": "error"})
        raw = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
