#!/usr/bin/env python3
"""Stand-in for the two servers the app reads and that can't be reached here: the university's
ADE server (the timetable as RSS) and RATP's web site (next departures at Noisy-Champs).
It answers as an HTTP proxy would, so the app keeps its real addresses:
    python3 stubs/server.py [port]      (8099 by default)
and the app runs with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8099.
The feed is built from courses.csv beside this file, dated in the coming days from today;
the departures are computed from the current time and an interval per line.
An address it doesn't know gets 404."""
import csv, datetime, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs
from xml.sax.saxutils import escape

COURSES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "courses.csv")
# RATP's pages: path -> (line, start marker, minutes between departures)
LINES = {"rer/prochains_passages/RA/Noisy-Champs": ("RER A", '<span class="direction">', 10),
         "bus/prochains_passages/PP/B212/212_97_119": ("Bus 212", '<div class="line_details">', 12),
         "bus/prochains_passages/PP/B213/213_21_54": ("Bus 213", '<div class="line_details">', 15),
         "bus/prochains_passages/PP/B312/312_28_29": ("Bus 312", '<div class="line_details">', 20)}


def ade_feed(resources, days, today):
    """The RSS of the courses of these resource numbers over the coming days."""
    wanted = {r for r in resources.split(",") if r}
    items = []
    with open(COURSES, newline="", encoding="utf-8") as f:
        courses = [c for c in csv.DictReader(f) if wanted & set(c["resources"].split())]
    for n in range(days):
        day = today + datetime.timedelta(days=n)
        for c in courses:
            if int(c["weekday"]) == day.isoweekday():
                text = "%s %s - %s\nSalle : %s\nEnseignant : %s\nGroupes : %s" % (
                    day.strftime("%d/%m/%Y"), c["start"], c["end"], c["room"], c["teacher"], c["groups"])
                items.append("<item><title>%s</title><description>%s</description></item>"
                             % (escape(c["title"]), escape(text)))
    return ('<?xml version="1.0" encoding="UTF-8"?>\n<rss version="2.0"><channel><title>ADE %s</title>'
            "<pubDate>%s</pubDate>%s</channel></rss>" % (escape(resources), today.strftime("%d/%m/%Y"), "".join(items)))


def ratp_page(path, direction, now):
    """The page of next departures of one line and direction, around the markers RATPHandler cuts at."""
    line, start, interval = LINES[path]
    wait = interval - (now.hour * 60 + now.minute) % interval
    rows = []
    for i in range(4):
        time = now + datetime.timedelta(minutes=wait + i * interval)
        rows.append('<tr%s>\n<td><a href="/horaires/fr/ratp/%s/%s" title="%s">Noisy-Champs</a></td><td>%s (%d mn)</td></tr>\n'
                    % (' class="even"' if i % 2 else "", path, direction, line, time.strftime("%H:%M"), wait + i * interval))
    return ("<html><body><fieldset>%s%s, direction %s</%s>\n<table>\n<tr class=\"overall_header\"><th colspan=\"2\">%s</th></tr>\n"
            "<tr><th>Arrêt</th><th>Passage</th></tr>\n%s</table>\n</fieldset></body></html>"
            % (start, line, direction, start[1:start.index(" ")], line, "".join(rows)))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        parts = url.path.rstrip("/").split("/")
        if url.path == "/ade/rss":
            query = parse_qs(url.query)
            body = ade_feed(query.get("resources", [""])[0], int(query.get("nbDays", ["14"])[0]), datetime.date.today())
            kind = "application/rss+xml"
        elif url.path.startswith("/horaires/fr/ratp/") and "/".join(parts[4:-1]) in LINES and parts[-1] in ("A", "R"):
            body = ratp_page("/".join(parts[4:-1]), parts[-1], datetime.datetime.now())
            kind = "text/html"
        else:
            self.send_error(404)
            return
        data = body.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", kind + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8099), Handler).serve_forever()
