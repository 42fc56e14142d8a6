/*
 * Logs a message for one member of a camera group. It captures the manager, group and member, and
 * when invoked with a string it sends "Group <groupId>/<memberId>: <message>" to the manager's
 * logger. It returns UnitValue.INSTANCE.
 */
package unnamed;

public final class GroupLogLambda implements SuspendFunction {
    public final int switchId;
    public final CameraGroupManager logger;
    public final CameraGroup group;
    public final GroupMember session;

    public GroupLogLambda(CameraGroupManager cameraGroupManager, CameraGroup cameraGroup, GroupMember groupMember, int i) {
        this.switchId = i;
        this.logger = cameraGroupManager;
        this.group = cameraGroup;
        this.session = groupMember;
    }

    @Override
    public final Object invoke(Object obj) {
        // Both branches build the same text, so every switchId value produces identical output.
        // The casts require a non-null String argument; otherwise they throw ClassCastException or
        // NullPointerException.
        switch (this.switchId) {
            case 0:
                CameraGroupManager cameraGroupManager = this.logger;
                CameraGroup cameraGroup = this.group;
                GroupMember groupMember = this.session;
                String str = (String) obj;
                str.getClass();
                cameraGroupManager.getLogger().invoke(StringBuilders.builderOf("Group ", cameraGroup.getId(), "/", groupMember.info.getId(), ": ").append(str).toString());
                return UnitValue.INSTANCE;
            default:
                CameraGroupManager cameraGroupManager2 = this.logger;
                CameraGroup cameraGroup2 = this.group;
                GroupMember groupMember2 = this.session;
                String str2 = (String) obj;
                str2.getClass();
                cameraGroupManager2.getLogger().invoke(StringBuilders.builderOf("Group ", cameraGroup2.getId(), "/", groupMember2.info.getId(), ": ").append(str2).toString());
                return UnitValue.INSTANCE;
        }
    }
}
