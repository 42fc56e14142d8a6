/*
 * Protobuf-lite style message for one camera group member. Static setters write the port index,
 * id, state, error code and model name into a given message and set a presence bit in bitField0
 * for each. dynamicMethod answers the generated-message runtime with fresh instances, builders,
 * the shared default instance and schema info. newBuilder starts from the default instance
 * registered in the static block. The state setter turns a 1-based ordinal into the stored wire
 * number through a fixed table.
 */
package unnamed;

public final class CameraGroupMemberMessage extends GeneratedMessage
{
  /**
   * Shared empty instance, created and registered once when the class loads; newBuilder and
   * dynamicMethod hand it out.
   */
  private static final CameraGroupMemberMessage defaultInstance;
  /**
   * Presence bits set by the setters: 0x1 portIndex, 0x2 id, 0x4 state, 0x8 modelName, 0x10
   * errorCode.
   */
  private int bitField0;
  private int portIndex;
  private int state;
  private int errorCode;
  private int reservedValue;
  /**
   * String fields start as empty strings, so an unset id or model name reads back as "" and not
   * null.
   */
  private String id = "";
  private String modelName = "";
  
  static
  {
    CameraGroupMemberMessage instance = new CameraGroupMemberMessage();
    defaultInstance = instance;
    // Registration runs in the static initializer, so the default exists before any builder is
    // requested.
    GeneratedMessage.registerDefaultInstance(CameraGroupMemberMessage.class, instance);
  }
  
  public static void setPortIndex(CameraGroupMemberMessage message, int value)
  {
    // The presence bit lets a port index of 0 still count as explicitly set.
    message.bitField0 |= 0x1;
    message.portIndex = value;
  }

  public static ForwardingWrapper newBuilder() {
    // The cast matches the builder type that dynamicMethod creates around the default instance.
    return (ForwardingWrapper) defaultInstance.createBuilder();
  }

  public static void setModelName(CameraGroupMemberMessage message, String value) {
    // Unlike setId, this setter has no null check, so a null value is stored as given.
    message.bitField0 |= 0x8;
    message.modelName = value;
  }
  
  public static void setId(CameraGroupMemberMessage message, String value) {
    // getClass() throws NullPointerException for a null id before the bit or the field changes.
    value.getClass();
    message.bitField0 |= 0x2;
    message.id = value;
  }
  
  public static void setErrorCode(CameraGroupMemberMessage message, int value) {
    message.bitField0 |= 0x10;
    message.errorCode = value;
  }
  
  // Maps the 1-based state ordinal to its wire number.
  public static void setState(CameraGroupMemberMessage message, int value) {
    int i;
    // Inputs 1 to 80 store input minus 1; for example, 5 stores 4. Above 80 the table skips and
    // reorders numbers: 81 stores 90, 83 stores 102, 84 stores 93, 115 stores 145, 117 stores 126,
    // and 146 stores 157.
    switch (value) {
      default:
        // Any value outside 1 to 146 throws NullPointerException here, before any assignment, so
        // neither the state nor its presence bit changes.
        throw null;
      case 1:
        i = 0;
        break;
      case 2:
        i = 1;
        break;
      case 3:
        i = 2;
        break;
      case 4:
        i = 3;
        break;
      case 5:
        i = 4;
        break;
      case 6:
        i = 5;
        break;
      case 7:
        i = 6;
        break;
      case 8:
        i = 7;
        break;
      case 9:
        i = 8;
        break;
      case 10:
        i = 9;
        break;
      case 11:
        i = 10;
        break;
      case 12:
        i = 11;
        break;
      case 13:
        i = 12;
        break;
      case 14:
        i = 13;
        break;
      case 15:
        i = 14;
        break;
      case 16:
        i = 15;
        break;
      case 17:
        i = 16;
        break;
      case 18:
        i = 17;
        break;
      case 19:
        i = 18;
        break;
      case 20:
        i = 19;
        break;
      case 21:
        i = 20;
        break;
      case 22:
        i = 21;
        break;
      case 23:
        i = 22;
        break;
      case 24:
        i = 23;
        break;
      case 25:
        i = 24;
        break;
      case 26:
        i = 25;
        break;
      case 27:
        i = 26;
        break;
      case 28:
        i = 27;
        break;
      case 29:
        i = 28;
        break;
      case 30:
        i = 29;
        break;
      case 31:
        i = 30;
        break;
      case 32:
        i = 31;
        break;
      case 33:
        i = 32;
        break;
      case 34:
        i = 33;
        break;
      case 35:
        i = 34;
        break;
      case 36:
        i = 35;
        break;
      case 37:
        i = 36;
        break;
      case 38:
        i = 37;
        break;
      case 39:
        i = 38;
        break;
      case 40:
        i = 39;
        break;
      case 41:
        i = 40;
        break;
      case 42:
        i = 41;
        break;
      case 43:
        i = 42;
        break;
      case 44:
        i = 43;
        break;
      case 45:
        i = 44;
        break;
      case 46:
        i = 45;
        break;
      case 47:
        i = 46;
        break;
      case 48:
        i = 47;
        break;
      case 49:
        i = 48;
        break;
      case 50:
        i = 49;
        break;
      case 51:
        i = 50;
        break;
      case 52:
        i = 51;
        break;
      case 53:
        i = 52;
        break;
      case 54:
        i = 53;
        break;
      case 55:
        i = 54;
        break;
      case 56:
        i = 55;
        break;
      case 57:
        i = 56;
        break;
      case 58:
        i = 57;
        break;
      case 59:
        i = 58;
        break;
      case 60:
        i = 59;
        break;
      case 61:
        i = 60;
        break;
      case 62:
        i = 61;
        break;
      case 63:
        i = 62;
        break;
      case 64:
        i = 63;
        break;
      case 65:
        i = 64;
        break;
      case 66:
        i = 65;
        break;
      case 67:
        i = 66;
        break;
      case 68:
        i = 67;
        break;
      case 69:
        i = 68;
        break;
      case 70:
        i = 69;
        break;
      case 71:
        i = 70;
        break;
      case 72:
        i = 71;
        break;
      case 73:
        i = 72;
        break;
      case 74:
        i = 73;
        break;
      case 75:
        i = 74;
        break;
      case 76:
        i = 75;
        break;
      case 77:
        i = 76;
        break;
      case 78:
        i = 77;
        break;
      case 79:
        i = 78;
        break;
      case 80:
        i = 79;
        break;
      case 81:
        // From here on the mapping is no longer input minus 1; wire numbers 80 to 89, 92 and 95
        // are produced by no case.
        i = 90;
        break;
      case 82:
        i = 91;
        break;
      case 83:
        i = 102;
        break;
      case 84:
        i = 93;
        break;
      case 85:
        i = 94;
        break;
      case 86:
        i = 103;
        break;
      case 87:
        i = 96;
        break;
      case 88:
        i = 97;
        break;
      case 89:
        i = 98;
        break;
      case 90:
        i = 99;
        break;
      case 91:
        i = 100;
        break;
      case 92:
        i = 101;
        break;
      case 93:
        i = 104;
        break;
      case 94:
        i = 105;
        break;
      case 95:
        i = 106;
        break;
      case 96:
        i = 107;
        break;
      case 97:
        i = 108;
        break;
      case 98:
        i = 109;
        break;
      case 99:
        i = 110;
        break;
      case 100:
        i = 111;
        break;
      case 101:
        i = 112;
        break;
      case 102:
        i = 113;
        break;
      case 103:
        i = 114;
        break;
      case 104:
        i = 115;
        break;
      case 105:
        i = 116;
        break;
      case 106:
        i = 117;
        break;
      case 107:
        i = 118;
        break;
      case 108:
        i = 119;
        break;
      case 109:
        i = 120;
        break;
      case 110:
        i = 121;
        break;
      case 111:
        i = 122;
        break;
      case 112:
        i = 123;
        break;
      case 113:
        i = 124;
        break;
      case 114:
        i = 125;
        break;
      case 115:
        i = 145;
        break;
      case 116:
        i = 146;
        break;
      case 117:
        i = 126;
        break;
      case 118:
        i = 147;
        break;
      case 119:
        i = 127;
        break;
      case 120:
        i = 128;
        break;
      case 121:
        i = 129;
        break;
      case 122:
        i = 130;
        break;
      case 123:
        i = 131;
        break;
      case 124:
        i = 132;
        break;
      case 125:
        i = 133;
        break;
      case 126:
        i = 134;
        break;
      case 127:
        i = 135;
        break;
      case 128:
        i = 136;
        break;
      case 129:
        i = 137;
        break;
      case 130:
        i = 138;
        break;
      case 131:
        i = 139;
        break;
      case 132:
        i = 140;
        break;
      case 133:
        i = 141;
        break;
      case 134:
        i = 142;
        break;
      case 135:
        i = 143;
        break;
      case 136:
        i = 144;
        break;
      case 137:
        i = 148;
        break;
      case 138:
        i = 149;
        break;
      case 139:
        i = 150;
        break;
      case 140:
        i = 151;
        break;
      case 141:
        i = 152;
        break;
      case 142:
        i = 153;
        break;
      case 143:
        i = 154;
        break;
      case 144:
        i = 155;
        break;
      case 145:
        i = 156;
        break;
      case 146:
        i = 157;
    }
    // The field and its bit are written only after a valid case has chosen a wire number.
    message.state = i;
    message.bitField0 |= 0x4;
  }
  
  @Override
  public final Object dynamicMethod(int method) {
    // The 1-based selector is shifted to 0-based cases. Method 1 returns the byte 1, method 3
    // returns schema info, method 4 a fresh instance, method 5 a builder over the default, and
    // method 6 the default itself. Any other selector, including 2, throws NullPointerException.
    switch (method - 1) {
      default:
        throw null;
      case 0:
        return (byte) 1;
      case 3:
        return new CameraGroupMemberMessage();
      case 4:
        return new ForwardingWrapper(defaultInstance);
      case 5:
        return defaultInstance;
      case 2:
        Object[] objects = { "", "", "", "", CommandCodec.stateVerifier, "", "", "" };
        CameraGroupMemberMessage instance = defaultInstance;
        return new MessageInfo(instance, "", objects);
    }
  }
}
