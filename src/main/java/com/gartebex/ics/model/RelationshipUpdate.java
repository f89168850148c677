package com.gartebex.ics.model;

/**
 * One change to an identity's parents: the parent, given by id or by name, is added or removed,
 * with an optional comment saying why and by whom.
 */
public class RelationshipUpdate
{
	/**
	 * How the identifying value names the parent.
	 */
	public enum Identifier
	{
		ID,
		NAME
	}

	/**
	 * The reason for a change and who made it.
	 */
	public static class RelationshipComment
	{
		private String reason;
		private String actionedBy;

		public RelationshipComment(String reason, String actionedBy)
		{
			this.reason = reason;
			this.actionedBy = actionedBy;
		}

		public String getReason()
		{
			return reason;
		}

		public String getActionedBy()
		{
			return actionedBy;
		}
	}

	private Identifier identifier;
	private String identifyingValue;
	private RelationshipAction relationshipAction;
	private RelationshipComment relationshipComment;

	/**
	 * @param relationshipComment may be null, then no comment is recorded
	 */
	public RelationshipUpdate(Identifier identifier, String identifyingValue, RelationshipAction relationshipAction,
			RelationshipComment relationshipComment)
	{
		this.identifier = identifier;
		this.identifyingValue = identifyingValue;
		this.relationshipAction = relationshipAction;
		this.relationshipComment = relationshipComment;
	}

	public Identifier getIdentifier()
	{
		return identifier;
	}

	public String getIdentifyingValue()
	{
		return identifyingValue;
	}

	public RelationshipAction getRelationshipAction()
	{
		return relationshipAction;
	}

	public RelationshipComment getRelationshipComment()
	{
		return relationshipComment;
	}
}
