/*
 * Declares asynchronous operations on a camera group identified by groupId, each reporting its
 * outcome through a callback that receives a kotlin Result. Configuring, fetching, connecting,
 * disconnecting, per-member connection and synchronized capture all answer with a
 * PlatformCameraGroupSnapshot, while removal answers with Unit.
 */
package unnamed;

import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface CameraGroupService {
   /**
    * Exposes the shared CameraGroupHostApi instance through the interface itself.
    */
   CameraGroupHostApi Companion = CameraGroupHostApi.INSTANCE;

   /**
    * Takes the name, mode string and member list together with the id, and answers with the
    * resulting snapshot.
    */
   void configureCameraGroup(String groupId, String name, String mode, List<PlatformCameraGroupMember> members, Function1<? super Result<PlatformCameraGroupSnapshot>, Unit> callback);

   void getCameraGroupSnapshot(String groupId, Function1<? super Result<PlatformCameraGroupSnapshot>, Unit> callback);

   void connectCameraGroup(String groupId, Function1<? super Result<PlatformCameraGroupSnapshot>, Unit> callback);

   void disconnectCameraGroup(String groupId, Function1<? super Result<PlatformCameraGroupSnapshot>, Unit> callback);

   void removeCameraGroup(String groupId, Function1<? super Result<Unit>, Unit> callback);

   void connectCameraGroupMember(String groupId, String memberId, Function1<? super Result<PlatformCameraGroupSnapshot>, Unit> callback);

   void disconnectCameraGroupMember(String groupId, String memberId, Function1<? super Result<PlatformCameraGroupSnapshot>, Unit> callback);

   void synchronizedCameraGroupCapture(String groupId, Function1<? super Result<PlatformCameraGroupSnapshot>, Unit> callback);
}
