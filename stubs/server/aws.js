// Stand-ins for Amazon's servers behind the app's uploads, over TLS with the certificate that
// stubs/start.sh makes: S3 is s3rver, with the buckets the app names; Cognito Identity (a
// sign-in service, not rebuilt) answers GetId and GetCredentialsForIdentity with a new identity
// and a key pair it registers with s3rver, so the uploads it signs are accepted. s3rver keeps
// SigV4 streaming uploads ("aws-chunked", as the Android SDK sends over HTTPS) as they come, so
// their chunks are unwrapped before it stores them.
const crypto = require('crypto');
const fs = require('fs');
const https = require('https');
const path = require('path');
const S3rver = require('s3rver');
const { Transform } = require('stream');
const { DUMMY_ACCOUNT } = require('s3rver/lib/models/account');

const run = process.env.STAND_IN_RUN || path.join(__dirname, '..', 'run');
const tls = { key: fs.readFileSync(path.join(run, 'key.pem')), cert: fs.readFileSync(path.join(run, 'cert.pem')) };

function cognito(request, response) {
  let body = '';
  request.on('data', (chunk) => { body += chunk; });
  request.on('end', () => {
    const target = String(request.headers['x-amz-target'] || '').split('.').pop();
    const input = body ? JSON.parse(body) : {};
    let output;
    if (target === 'GetId') {
      output = { IdentityId: `${String(input.IdentityPoolId).split(':')[0]}:${crypto.randomUUID()}` };
    } else if (target === 'GetCredentialsForIdentity') {
      const accessKeyId = `ASIA${crypto.randomBytes(8).toString('hex').toUpperCase()}`;
      const secretKey = crypto.randomBytes(20).toString('base64');
      DUMMY_ACCOUNT.createKeyPair(accessKeyId, secretKey);
      output = {
        IdentityId: input.IdentityId,
        Credentials: {
          AccessKeyId: accessKeyId,
          SecretKey: secretKey,
          SessionToken: crypto.randomBytes(16).toString('hex'),
          Expiration: Math.floor(Date.now() / 1000) + 3600,
        },
      };
    } else {
      response.writeHead(400, { 'Content-Type': 'application/x-amz-json-1.1' });
      response.end(JSON.stringify({ __type: 'UnknownOperationException', message: `Unknown operation ${target}` }));
      return;
    }
    response.writeHead(200, { 'Content-Type': 'application/x-amz-json-1.1' });
    response.end(JSON.stringify(output));
  });
}

// Turns "<hex size>;chunk-signature=<signature>\r\n<data>\r\n" ... "0;...\r\n\r\n" into the data.
class ChunkDecoder extends Transform {
  constructor() {
    super();
    this.pending = Buffer.alloc(0);
  }

  _transform(chunk, encoding, callback) {
    this.pending = Buffer.concat([this.pending, chunk]);
    for (;;) {
      const headerEnd = this.pending.indexOf('\r\n');
      if (headerEnd < 0) break;
      const size = parseInt(this.pending.subarray(0, headerEnd).toString().split(';')[0], 16);
      if (this.pending.length < headerEnd + 2 + size + 2) break;
      this.push(this.pending.subarray(headerEnd + 2, headerEnd + 2 + size));
      this.pending = this.pending.subarray(headerEnd + 2 + size + 2);
    }
    callback();
  }
}

async function main() {
  const s3 = new S3rver({
    address: '127.0.0.1',
    port: 4568,
    silent: true,
    directory: path.join(run, 's3'),
    configureBuckets: [{ name: 'photo-uploads' }, { name: 'example-upload-bucket' }],
    ...tls,
  });
  s3.middleware.unshift((ctx, next) => {
    if (ctx.get('x-amz-content-sha256') === 'STREAMING-AWS4-HMAC-SHA256-PAYLOAD') {
      ctx.req = ctx.req.pipe(new ChunkDecoder());
    }
    return next();
  });
  await s3.run();
  https.createServer(tls, cognito).listen(4569, '127.0.0.1');
  console.log('s3 stand-in on https://127.0.0.1:4568, cognito stand-in on https://127.0.0.1:4569');
}

main().catch((error) => {
  console.error(error);
  process.exit(1);
});
