package unnamed;

import java.util.List;

/**
 * Group operations addressed by groupId; every method reports its outcome through the callback,
 * not a return value.
 */
public interface CameraGroupService {
   CameraGroupHostApi Companion = CameraGroupHostApi.$$INSTANCE;

   void configureCameraGroup(String groupId, String name, String mode, List<CameraGroupMember> members, wz callback);

   void getCameraGroupSnapshot(String groupId, wz callback);

   void connectCameraGroup(String groupId, wz callback);

   void disconnectCameraGroup(String groupId, wz callback);

   void removeCameraGroup(String groupId, wz callback);

   void connectCameraGroupMember(String groupId, String memberId, wz callback);

   void disconnectCameraGroupMember(String groupId, String memberId, wz callback);

   void synchronizedCameraGroupCapture(String groupId, wz callback);
}
