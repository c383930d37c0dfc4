#!/usr/bin/env python3
"""Stand-in for the ads network's SOAP server, an ad service that is not rebuilt here.

Listens on loopback and answers the SOAP 1.1 operation getListApps at /ws/giftcode with the apps
in apps.json beside it, in the form GetAppsTask reads: getListApps_Result holds
[{"error_code": 0, "list_apps": [...]}]. Any other operation or path gets a SOAP fault.

    python3 stubs/adsnetwork/server.py [port]      (port 8998 when none is given)
"""
import http.server
import json
import os
import sys
import xml.etree.ElementTree as ET
from xml.sax.saxutils import escape

ENV = "http://schemas.xmlsoap.org/soap/envelope/"
APPS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "apps.json")


class Handler(http.server.BaseHTTPRequestHandler):
    def do_POST(self):
        envelope = ET.fromstring(self.rfile.read(int(self.headers.get("Content-Length", 0))))
        operation = next(iter(envelope.find(f"{{{ENV}}}Body")))
        namespace, _, name = operation.tag[1:].partition("}")
        if self.path == "/ws/giftcode" and name == "getListApps":
            with open(APPS) as f:
                result = json.dumps([{"error_code": 0, "list_apps": json.load(f)}])
            self.reply(200, f'<n:getListAppsResponse xmlns:n="{escape(namespace)}">'
                            f"<getListApps_Result>{escape(result)}</getListApps_Result></n:getListAppsResponse>")
        else:
            self.reply(500, f"<S:Fault><faultcode>S:Client</faultcode>"
                            f"<faultstring>no operation {escape(name)} at {escape(self.path)}</faultstring></S:Fault>")

    def reply(self, status, body):
        data = (f'<?xml version="1.0" encoding="utf-8"?><S:Envelope xmlns:S="{ENV}">'
                f"<S:Body>{body}</S:Body></S:Envelope>").encode()
        self.send_response(status)
        self.send_header("Content-Type", "text/xml;charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


server = http.server.HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8998), Handler)
print(f"ads network stand-in on http://127.0.0.1:{server.server_port}/ws/giftcode", flush=True)
server.serve_forever()
