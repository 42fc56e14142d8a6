package unnamed;

import java.util.LinkedHashMap;

/**
 * Matches events whose handle has an entry in owner.infoByHandle with an objectFormat equal to code;
 * unknown handles never match.
 */
public final class DevicePropertyPredicate implements SuspendFunction {
  public final GalleryIndex owner;
  public final short code;

  public DevicePropertyPredicate(GalleryIndex owner, short code) {
    this.owner = owner;
    this.code = code;
  }

  @Override
  public final Object invoke(Object arg) {
    PtpEvent event = (PtpEvent) arg;
    // A null event throws here.
    event.getClass();
    LinkedHashMap infoByHandle = this.owner.infoByHandle;
    PtpObjectInfo flow = (PtpObjectInfo) infoByHandle.get(new Coordinate(event.handle));
    DataTypes type = null;
    if(flow != null) {
      type = new DataTypes(flow.getObjectFormat());
    }
    return type != null && type.value == this.code;
  }
}
