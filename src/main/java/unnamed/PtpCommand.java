/*
 * Value object pairing a PTP operation code with its parameter list; equality and hashing cover
 * both fields, and toString renders the code through DataTypes.format.
 */
package unnamed;

import java.util.List;

public final class PtpCommand {

  public final short operationCode;
  public final List<Coordinate> parameters;

  public PtpCommand(final short operationCode, final List<Coordinate> parameters) {
    // A null parameter list throws NullPointerException here, which hashCode relies on when it
    // calls parameters.hashCode().
    parameters.getClass();

    this.operationCode = operationCode;
    this.parameters = parameters;
  }

  @Override
  public final boolean equals(final Object that) {
    if(this == that) {
      return true;
    }else if(!(that instanceof PtpCommand)) {
      return false;
    }else if(this.operationCode != ((PtpCommand) that).operationCode) {
      return false;
    }else if(!ObjectUtils.areEqual(this.parameters, ((PtpCommand) that).parameters)) {
      return false;
    }else {
      return true;
    }
  }

  @Override
  public final int hashCode() {
    // Standard 31-multiplier combination of the two fields.
    return (Short.hashCode(this.operationCode) * 31) + this.parameters.hashCode();
  }

  @Override
  public final String toString() {
    return "PtpCommand(operationCode=" + DataTypes.format(this.operationCode) + ", parameters=" + this.parameters + ")";
  }
}
