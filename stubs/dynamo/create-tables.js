// Creates the app's two DynamoDB tables (util/common/dynamodb/model/DynamoConstants) on the
// DynamoDB server of this machine (dynalite), then waits until both are ACTIVE, since the app
// writes only to an ACTIVE table. Usage: node create-tables.js [port]  (default 4568)
// Keys follow the mapper annotations of DynamoDBManager:
//   MivoTime_VideoWatched      UserId (hash) + VideoId (range)
//   MivoTime_VideoUserProfile  UserId (hash) + DateRecord (range)
const http = require('http');

const port = Number(process.argv[2] || 4568);

const tables = [
  { name: 'MivoTime_VideoWatched', hash: 'UserId', range: 'VideoId' },
  { name: 'MivoTime_VideoUserProfile', hash: 'UserId', range: 'DateRecord' },
];

function call(target, body) {
  return new Promise((resolve, reject) => {
    const data = JSON.stringify(body);
    const req = http.request({
      host: '127.0.0.1', port, method: 'POST', path: '/',
      headers: {
        'X-Amz-Target': 'DynamoDB_20120810.' + target,
        'Content-Type': 'application/x-amz-json-1.0',
        'Content-Length': Buffer.byteLength(data),
        // dynalite wants a signature with its date, but does not check them.
        'X-Amz-Date': '20200101T000000Z',
        'Authorization': 'AWS4-HMAC-SHA256 Credential=a/20200101/us-east-1/dynamodb/aws4_request, SignedHeaders=host, Signature=x',
      },
    }, (res) => {
      let text = '';
      res.on('data', (chunk) => { text += chunk; });
      res.on('end', () => resolve({ status: res.statusCode, body: JSON.parse(text || '{}') }));
    });
    req.on('error', reject);
    req.end(data);
  });
}

async function createTable(table) {
  const res = await call('CreateTable', {
    TableName: table.name,
    AttributeDefinitions: [
      { AttributeName: table.hash, AttributeType: 'S' },
      { AttributeName: table.range, AttributeType: 'S' },
    ],
    KeySchema: [
      { AttributeName: table.hash, KeyType: 'HASH' },
      { AttributeName: table.range, KeyType: 'RANGE' },
    ],
    ProvisionedThroughput: { ReadCapacityUnits: 1, WriteCapacityUnits: 1 },
  });
  if (res.status !== 200 && !String(res.body.__type).endsWith('ResourceInUseException')) {
    throw new Error(table.name + ': ' + JSON.stringify(res.body));
  }
}

async function waitActive(table) {
  for (let i = 0; i < 100; i++) {
    const res = await call('DescribeTable', { TableName: table.name });
    if (res.status === 200 && res.body.Table.TableStatus === 'ACTIVE') return;
    await new Promise((resolve) => setTimeout(resolve, 100));
  }
  throw new Error(table.name + ' is not ACTIVE');
}

(async () => {
  for (const table of tables) await createTable(table);
  for (const table of tables) await waitActive(table);
  console.log('tables ready: ' + tables.map((t) => t.name).join(', '));
})().catch((err) => {
  console.error(err.message);
  process.exit(1);
});
