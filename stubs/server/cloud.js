// Cloud functions of the Parse stand-in, written from the app's calls. The push service and the
// store's purchase check are hosts that are not rebuilt: pushes are recorded in the PushRecord
// class and purchase tokens in PurchaseToken (both master-key only), where a run reads them back.

const masterOnly = () => new Parse.ACL();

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
  const push = new Parse.Object('PushRecord');
  push.set('userTo', request.params.userTo);
  push.set('message', request.params.message);
  if (request.user) {
    push.set('from', request.user.id);
  }
  push.setACL(masterOnly());
  await push.save(null, { useMasterKey: true });
  return 'sent';
});

// Keeps the token; checking it is the store's work, so the stand-in leaves the purchase unpaid
// and never sets premium.
Parse.Cloud.define('savePurchaseToken', async (request) => {
  const purchase = new Parse.Object('PurchaseToken');
  purchase.set('token', request.params.token);
  purchase.set('sku', request.params.sku);
  if (request.user) {
    purchase.set('user', request.user.id);
  }
  purchase.set('verified', false);
  purchase.setACL(masterOnly());
  await purchase.save(null, { useMasterKey: true });
  return 'unverified';
});
