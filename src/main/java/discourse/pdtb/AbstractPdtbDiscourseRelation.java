/*
 * Base for discourse relations holding two arguments, supplying a lazily assigned numeric id and
 * the character bounds covered by both arguments' spans.
 */
package discourse.pdtb;

import discourse.core.DiscourseArg;
import discourse.core.DiscourseRelation;

public abstract class AbstractPdtbDiscourseRelation implements DiscourseRelation
{
	private static int _maxId = 0;
	private Integer _id = null;
	private DiscourseArg _arg1;
	private DiscourseArg _arg2;
	private Integer _firstFrom;
	private Integer _lastTo;

	@Override
	public DiscourseArg getArg1()
	{
		return _arg1;
	}

	public void setArg1(DiscourseArg arg1)
	{
		_arg1 = arg1;
	}

	@Override
	public DiscourseArg getArg2()
	{
		return _arg2;
	}

	public void setArg2(DiscourseArg arg2)
	{
		_arg2 = arg2;
	}

	@Override
	public String getId()
	{
		// The static counter is shared by all subclasses; ids start at 1 in order of first getId
		// call, not creation.
		if (_id == null)
		{
			_id = (++_maxId);
		}
		return _id.toString();
	}

	@Override
	public int getFirstFrom()
	{
		// This is cached after the first call, so later setArg1 or setArg2 calls do not change it.
		if (_firstFrom == null)
		{
			// Starts at Integer.MAX_VALUE so the smallest start of either argument wins; with no
			// starts that value is returned. Both arguments must be set first.
			_firstFrom = Integer.MAX_VALUE;

			for (Integer from : _arg1.getTextSpan().getFroms())
			{
				if (from < _firstFrom)
				{
					_firstFrom = from;
				}
			}

			for (Integer from : _arg2.getTextSpan().getFroms())
			{
				if (from < _firstFrom)
				{
					_firstFrom = from;
				}
			}
		}

		return _firstFrom;
	}

	@Override
	public int getLastTo()
	{
		if (_lastTo == null)
		{
			// Largest end of either argument, starting from 0 and cached like getFirstFrom.
			_lastTo = 0;

			for (Integer to : _arg1.getTextSpan().getTos())
			{
				if (to > _lastTo)
				{
					_lastTo = to;
				}
			}

			for (Integer to : _arg2.getTextSpan().getTos())
			{
				if (to > _lastTo)
				{
					_lastTo = to;
				}
			}
		}

		return _lastTo;
	}
}
