# Stand-in for the school's analytics server, used for local runs and tests of the app.
# Every answer is computed from data.json; times there are offsets before the server's start.
# Python 3 standard library only.
#
#   python3 analytics_server.py [--port N] [--data PATH]   (defaults: 8090, data.json beside this file)
#
# Binds 127.0.0.1 only and prints "listening on http://127.0.0.1:PORT/" once it listens.

import argparse
import json
import os
import secrets
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

USER_TYPES = {"student": 0, "parent": 1, "teacher": 2}
HOUR_MS = 3600 * 1000

ACCOUNT = "/account/webservice/account/apploginservice/"
LOGIN_LOG = "/analytics/webservice/analytics/loginlog/"
ACTIVITY_LOG = "/analytics/webservice/analytics/activitylog/"


class BadRequest(Exception):
    pass


def localized(name):
    """The app reads a localized field from a JSON string holding the JSON of {ar, en, fr}."""
    return json.dumps({"ar": name["ar"], "en": name["en"], "fr": name["fr"]}, ensure_ascii=False)


class Store:
    """data.json with every "hours ago" offset turned into epoch milliseconds."""

    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            raw = json.load(f)
        now = int(time.time() * 1000)

        def at(hours_ago):
            return now - int(hours_ago * HOUR_MS)

        self.accounts = {(a["userName"], a["password"]) for a in raw["accounts"]}
        self.app = raw["app"]
        self.users = []
        for u in raw["users"]:
            self.users.append({"id": u["id"], "type": USER_TYPES[u["type"]], "name": u["name"],
                               "logins": sorted((at(h) for h in u.get("loginsHoursAgo", [])),
                                                reverse=True)})
        self.sections = {s["id"]: s["name"] for s in raw["sections"]}
        self.courses = {c["id"]: c["name"] for c in raw["courses"]}
        self.teachers = {u["id"]: u["name"] for u in self.users if u["type"] == USER_TYPES["teacher"]}
        self.teaching = raw["teaching"]
        self.activities = [{"teacher": a["teacher"], "section": a["section"], "type": a["type"],
                            "time": at(a["hoursAgo"])} for a in raw["activities"]]
        self.tokens = set()
        self.lock = threading.Lock()

    # ---- accounts ----
    def login(self, body):
        if (body.get("userName"), body.get("password")) not in self.accounts:
            return {"loggedIn": False}
        token = secrets.token_urlsafe(24)
        with self.lock:
            self.tokens.add(token)
        return {"loggedIn": True, "jwt": token}

    def check_upgrade(self, body):
        version = number(body, "appVersion")
        return {"recommendUpgrade": version < self.app["latestVersion"],
                "forceUpgrade": version < self.app["lowestVersion"],
                "upgradeMessage": localized(self.app["upgradeMessage"])}

    def authorized(self, header):
        if not header or not header.startswith("Bearer "):
            return False
        with self.lock:
            return header[len("Bearer "):].strip() in self.tokens

    # ---- login logs ----
    @staticmethod
    def in_range(times, body):
        lo, hi = number(body, "fromDate"), number(body, "toDate")
        return [t for t in times if lo <= t <= hi]

    def general_log(self, body):
        logs = []
        for user_type in (0, 1, 2):
            users = [u for u in self.users if u["type"] == user_type]
            logged = sum(1 for u in users if self.in_range(u["logins"], body))
            logs.append({"loggedUsers": logged, "notLoggedUsers": len(users) - logged,
                         "userType": user_type})
        return {"generalLogs": logs}

    def users_by_type(self, body, logged_in):
        user_type = number(body, "userType")
        rows = []
        for u in self.users:
            if u["type"] != user_type:
                continue
            times = self.in_range(u["logins"], body)
            if logged_in and times:
                rows.append(user_row(u, len(times), times[0]))
            elif not logged_in and not times:
                rows.append(user_row(u, 0, u["logins"][0] if u["logins"] else None))
        return {"userLogs": rows}

    def user_log(self, body):
        user_id = number(body, "userId")
        times = [t for u in self.users if u["id"] == user_id for t in self.in_range(u["logins"], body)]
        return {"dates": sorted(times, reverse=True)}

    # ---- activity logs ----
    def matching(self, body, teacher, section):
        """Times of activities of the requested type by teacher in section, within the range."""
        kind = body.get("activityType")
        return self.in_range([a["time"] for a in self.activities if a["type"] == kind
                              and a["teacher"] == teacher and a["section"] == section], body)

    def section_log(self, body):
        kind = body.get("activityType")
        rows = []
        for sec_id, name in self.sections.items():
            count = len(self.in_range([a["time"] for a in self.activities
                                       if a["type"] == kind and a["section"] == sec_id], body))
            teachers = {t["teacher"] for t in self.teaching if t["section"] == sec_id}
            active = sum(1 for tch in teachers if self.matching(body, tch, sec_id))
            rows.append({"sec_id": sec_id, "sectionName": localized(name), "activityCount": count,
                         "activeTeacherCount": active, "nonActiveTeacherCount": len(teachers) - active})
        return {"actSecLogs": rows}

    def teacher_log(self, body):
        kind = body.get("activityType")
        rows = []
        for tch_id, name in self.teachers.items():
            count = len(self.in_range([a["time"] for a in self.activities
                                       if a["type"] == kind and a["teacher"] == tch_id], body))
            sections = {t["section"] for t in self.teaching if t["teacher"] == tch_id}
            active = sum(1 for sec in sections if self.matching(body, tch_id, sec))
            rows.append({"tch_id": tch_id, "teacherName": localized(name), "activityCount": count,
                         "activeSectionCount": active, "nonActiveSectionCount": len(sections) - active})
        return {"actTchLogs": rows}

    def detailed_log(self, body, by_section):
        wanted = number(body, "sec_id" if by_section else "tch_id")
        rows = []
        for t in self.teaching:
            if t[("section" if by_section else "teacher")] != wanted:
                continue
            times = self.matching(body, t["teacher"], t["section"])
            name = self.teachers[t["teacher"]] if by_section else self.sections[t["section"]]
            rows.append({"name": localized(name), "courseName": localized(self.courses[t["course"]]),
                         "activityCount": len(times), "active": bool(times),
                         "lastActivityDate": max(times) if times else None})
        return {"actDtailedLogs": rows}


def user_row(user, count, last):
    return {"userId": user["id"], "fullname": localized(user["name"]), "logsNumber": count,
            "lastLogin": last}


def number(body, key):
    value = body.get(key)
    if isinstance(value, bool) or not isinstance(value, (int, float)):
        raise BadRequest("%s must be a number" % key)
    return int(value)


def make_handler(store):
    open_routes = {
        ACCOUNT + "appsLogin": store.login,
        ACCOUNT + "checkUpgrade": store.check_upgrade,
    }
    secured_routes = {
        LOGIN_LOG + "getGeneralLoginLog": store.general_log,
        LOGIN_LOG + "getLoginLogByType": lambda b: store.users_by_type(b, True),
        LOGIN_LOG + "getNotLoggedInByType": lambda b: store.users_by_type(b, False),
        LOGIN_LOG + "getUserLoginLog": store.user_log,
        ACTIVITY_LOG + "getSectionActivityLog": store.section_log,
        ACTIVITY_LOG + "getTeacherActivityLog": store.teacher_log,
        ACTIVITY_LOG + "getDetailedSectionActivityLog": lambda b: store.detailed_log(b, True),
        ACTIVITY_LOG + "getDetailedTeacherActivityLog": lambda b: store.detailed_log(b, False),
    }

    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            path = self.path.split("?", 1)[0]
            route = open_routes.get(path) or secured_routes.get(path)
            if route is None:
                return self.reply(404, {"error": "not found"})
            if path in secured_routes and not store.authorized(self.headers.get("Authorization")):
                return self.reply(401, {})
            try:
                length = int(self.headers.get("Content-Length") or 0)
                body = json.loads(self.rfile.read(length).decode("utf-8"))
                if not isinstance(body, dict):
                    raise BadRequest("body must be a JSON object")
                answer = route(body)
            except (ValueError, BadRequest) as e:
                return self.reply(400, {"error": str(e)})
            self.reply(200, answer)

        def do_GET(self):
            self.reply(404, {"error": "not found"})

        def reply(self, status, obj):
            data = json.dumps(obj, ensure_ascii=False).encode("utf-8")
            self.send_response(status)
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def log_message(self, fmt, *args):
            pass

    return Handler


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description="Stand-in analytics server for the school app.")
    parser.add_argument("--port", type=int, default=8090, help="0 picks a free port")
    parser.add_argument("--data", default=os.path.join(here, "data.json"))
    args = parser.parse_args()

    server = ThreadingHTTPServer(("127.0.0.1", args.port), make_handler(Store(args.data)))
    server.daemon_threads = True
    print("listening on http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
    return 0


if __name__ == "__main__":
    sys.exit(main())
