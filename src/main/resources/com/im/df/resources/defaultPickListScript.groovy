// Returns the values offered for the field: a list of values, or a map of values to the labels
// shown for them. The script sees the variables "field" (the field) and "schema" (its schema).
['first', 'second', 'third']
