#!/usr/bin/env python3
"""Stand-in for the app server, on this machine: keeps the accounts of accounts.json (beside this
file) in memory and answers the app's JSON POSTs, the caller named by its authToken header:
  /address/list {page, size}                -> {"code":0,"result":{"data":[...]}}
  /withdraw {amount, address, payPassword}  -> {"code":0} or a non-zero code and a message
Usage: python3 stubs/app_server.py [port]   (port 8765 by default, as in R.string.app_server)"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "accounts.json"), encoding="utf-8") as f:
    ACCOUNTS = {account["token"]: account for account in json.load(f)}
LOCK = threading.Lock()


def address_list(account, request):
    page, size = int(request.get("page", 1)), int(request.get("size", 20))
    return {"code": 0, "result": {"data": account["addresses"][(page - 1) * size:page * size]}}


def withdraw(account, request):
    try:
        amount = float(request["amount"])
    except (KeyError, ValueError):
        return {"code": 400, "message": "提现金额有误"}
    if request.get("payPassword") != account["payPassword"]:
        return {"code": 403, "message": "支付密码错误"}
    if not any(a["address"] == request.get("address") for a in account["addresses"]):
        return {"code": 404, "message": "USDT地址不存在"}
    if amount <= 0 or amount > account["balance"]:
        return {"code": 402, "message": "余额不足"}
    account["balance"] -= amount
    account.setdefault("withdrawals", []).append({"amount": amount, "address": request["address"]})
    return {"code": 0, "message": "ok", "result": {"balance": account["balance"]}}


ROUTES = {"/address/list": address_list, "/withdraw": withdraw}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        route = ROUTES.get(self.path)
        if route is None:
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        with LOCK:
            account = ACCOUNTS.get(self.headers.get("authToken"))
            answer = route(account, json.loads(body or b"{}")) if account else {"code": 401, "message": "请先登录"}
        data = json.dumps(answer, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
