#!/usr/bin/env python3
"""Stand-in for the app's backend, which can't be had here: answers the module's requests from a
data file (data.json beside it unless another is named).

  GET /products/?category_id=N | management_id=N&shop_id=S, keyword, on_sale, order, offset, limit
      the matching products sorted by the order's fields in turn (field or +field ascending,
      -field descending): {"count": all that match, "results": the page from offset}
  GET /barrage/config   the barrage config
  GET /danmaku/ID       the danmaku list ID

Usage: backend.py [PORT [DATA]]; port 0 takes a free one. Prints "listening on PORT".
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = json.load(open(sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), 'data.json')))


def products(query):
    found = [p for p in DATA['products']
             if all(str(p.get(field)) == query[key] for key, field in
                    [('category_id', 'categoryId'), ('management_id', 'managementId'), ('shop_id', 'shopId')] if key in query)
             and query.get('keyword', '') in p['name'] and (query.get('on_sale') != 'true' or p.get('onSale', True))]
    # Sorting by the last field first, then stably by each earlier one, orders field by field.
    for field in reversed([f.strip() for f in query.get('order', '').split(',') if f.strip()]):
        found.sort(key=lambda p: p.get(field.lstrip('+-'), 0), reverse=field.startswith('-'))
    offset, limit = int(query.get('offset', 0)), int(query.get('limit', 15))
    return {'count': len(found), 'results': found[offset:offset + limit]}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path == '/products/':
            self.answer(products({k: v[0] for k, v in parse_qs(url.query).items()}))
        elif url.path == '/barrage/config':
            self.answer(DATA['barrageConfig'])
        elif url.path.startswith('/danmaku/') and url.path[9:] in DATA['danmaku']:
            self.answer(DATA['danmaku'][url.path[9:]])
        else:
            self.send_error(404)

    def answer(self, body):
        data = json.dumps(body).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


server = ThreadingHTTPServer(('localhost', int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler)
print('listening on', server.server_port, flush=True)
server.serve_forever()
