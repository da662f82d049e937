// Cloud functions of the Parse stand-in, written from the app's calls. The push service and the
// store's purchase check are hosts that are not rebuilt: pushes are recorded in the PushRecord
// class and purchase tokens in PurchaseToken (both master-key only), where a run reads them back.

// Saves a record only the master key reads; fields left undefined are not set.
async function record(className, fields) {
  const object = new Parse.Object(className);
  Object.entries(fields).forEach(([key, value]) => value !== undefined && object.set(key, value));
  object.setACL(new Parse.ACL());
  await object.save(null, { useMasterKey: true });
}

// A user's premium flag is the server's to set: clients cannot write it.
Parse.Cloud.beforeSave(Parse.User, (request) => {
  if (!request.master && request.object.dirtyKeys().includes('premium')) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'premium is set by the server');
  }
});

// Sets the receiver's lastShotReceived, which the camera's receiver queries order and filter by.
Parse.Cloud.define('updateLastShotReceived', async (request) => {
  const user = await new Parse.Query(Parse.User).get(request.params.user_id, { useMasterKey: true });
  user.set('lastShotReceived', new Date(request.params.date_str));
  await user.save(null, { useMasterKey: true });
  return 'updated';
});

Parse.Cloud.define('sendPush', async (request) => {
  const { userTo, message } = request.params;
  await record('PushRecord', { userTo, message, from: request.user && request.user.id });
  return 'sent';
});

// Keeps the token; checking it is the store's work, so the stand-in leaves the purchase unpaid
// and never sets premium.
Parse.Cloud.define('savePurchaseToken', async (request) => {
  const { token, sku } = request.params;
  await record('PurchaseToken', { token, sku, user: request.user && request.user.id, verified: false });
  return 'unverified';
});
