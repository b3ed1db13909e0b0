package com.lanrilor.bizlib.command;

import com.google.gson.annotations.SerializedName;

/**
 * Command class to maintain common set of attributes across all commands
 */

public class Command {

  @SerializedName("command_priority")
  private CommandPriority priority = CommandPriority.LOW;

  @SerializedName("command_type")
  public CommandType type;

  @SerializedName("command_response")
  public String response;

  @SerializedName("command_target")
  public int target = 0;

  public Command(CommandType type, int target, String response) {
    this.type = type;
    this.response = response;
    this.target = target;

    init();
  }

  /*
   * Returns the assigned command priority
   *
   * @return priority
   */
  public CommandPriority getPriority()
  {
    return this.priority;
  }

  /*
   * Sets the priority
   */
  public void setPriority(CommandPriority priority)
  {
    this.priority = priority;
  }

  /**
   * Override this method in each subclass to parse the response
   */
  protected void init() {
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o)  {
    if (this == o) return true;
    if (o == null || Command.class != o.getClass()) return false;

    Command command = (Command) o;
    if (type != command.type) return false;

    return response.equals(command.response);

  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()  {
    int result = type.hashCode();
    final int PRIME = 31;
    result = PRIME * result + response.hashCode();
    return result;
  }
}
